/*
 * Exposes the shared ads manager to Unity as static entry points for init, banners, interstitial,
 * rewarded and open ads, crash and ANR timing, and the module version. Each full-screen format has
 * an enable and disable pair that also starts or ends one subscription to that format's integer
 * state stream. The subscription turns each state into a name and sends it as a Unity message on
 * UnitySchedulers.single(). Each format's subscription field is read and written only under that
 * format's own lock, so a repeated enable never creates a second subscription.
 */
package com.lorrafen.ads.unity

import ads.badge.AdsManager
import ads.core.badge.controller.banner.BannerPosition
import ads.core.badge.log.Logs
import com.lorrafen.unity.UnityCallable
import com.lorrafen.unity.UnityMessage
import com.lorrafen.unity.UnityParams
import com.lorrafen.unity.UnitySchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.logging.Level

/**
 * Unity bridge
 */
@UnityCallable
@Suppress("UNUSED", "FunctionName", "UNUSED_PARAMETER")
object AdsPlugin {

    /**
     * One manager instance serves every entry point below. None of the calls passes it to or from
     * Unity.
     */
    private val adsManager = AdsManager.instance()

    /**
     * Separate locks let the enable and disable calls of one format run one at a time without
     * blocking the other formats.
     */
    private val interstitialLock = Any()
    private val rewardedLock = Any()
    private val openAdLock = Any()

    /**
     * Non-null while that format's state updates are being forwarded to Unity, and null before the
     * first enable or after a disable.
     */
    private var interstitialSubscription: Disposable? = null
    private var rewardedSubscription: Disposable? = null
    private var openAdSubscription: Disposable? = null

    @UnityCallable
    @JvmStatic
    fun AdsInit(params: String) {
        val unityParams = UnityParams.parse(params, "couldn't parse init params")

        // The logs flag only changes the level when it is present: true sets ALL, false sets OFF,
        // and a missing key leaves the current level as it is.
        if (unityParams.has("logs")) {
            Logs.main.level = when (unityParams.getBoolean("logs")) {
                true -> Level.ALL
                else -> Level.OFF
            }
        }

        // EASdkInitialized is sent to Unity on the Unity scheduler only once the manager's init
        // completable completes.
        adsManager.getInitCompletable()
            .observeOn(UnitySchedulers.single())
            .subscribeBy(onComplete = {
                UnityMessage("EASdkInitialized").send()
            })
    }

    @UnityCallable
    @JvmStatic
    fun SetLevelAttempt(levelAttempt: Int) {
        adsManager.setLevelAttempt(levelAttempt)
    }

    @UnityCallable
    @JvmStatic
    fun SetAppScreen(screenName: String?) {
        adsManager.setAppScreen(screenName)
    }

    /**
     * Disables banner
     */
    @UnityCallable
    @JvmStatic
    fun DisableBanner() {
        adsManager.disableBanner()
    }

    /**
     * Shows banner
     */
    @UnityCallable
    @JvmStatic
    fun ShowBanner(placement: String, position: String) {
        // The position text is turned into a BannerPosition by fromString before it reaches the
        // manager.
        adsManager.showBanner(placement, BannerPosition.fromString(position))
    }

    /**
     * Shows banner
     *
     * @param verticalOffsetPx - vertical offset in pixels
     */
    @UnityCallable
    @JvmStatic
    fun ShowBanner(placement: String, position: String, verticalOffsetPx: Int) {
        // Same as the two-argument overload, but the vertical offset in pixels is also passed to
        // the manager.
        adsManager.showBanner(
            placement,
            BannerPosition.fromString(position),
            verticalOffsetPx
        )
    }

    /**
     * Hides banner
     */
    @UnityCallable
    @JvmStatic
    fun HideBanner() {
        adsManager.hideBanner()
    }

    /**
     * Returns banner height
     */
    @UnityCallable
    @JvmStatic
    fun GetBannerHeight(): Int {
        return adsManager.getBannerHeight()
    }

    /**
     * Enables banner
     */
    @UnityCallable
    @JvmStatic
    fun EnableBanner() {
        adsManager.enableBanner()
    }

    /**
     * Maps the interstitial stream's integer states to the names Unity receives, for example 2
     * gives "shown" and 7 gives "UNKNOWN".
     */
    private fun interstitialStateName(state: Int): String {
        return when (state) {
            0 -> "idle"
            1 -> "cached"
            2 -> "shown"
            3 -> "clicked"
            4 -> "closed"
            else -> "UNKNOWN"
        }
    }

    /**
     * Disables interstitial ads and stops state updates
     */
    @UnityCallable
    @JvmStatic
    fun DisableInterstitial() {
        // Disposing and then clearing the field under the lock lets the next EnableInterstitial
        // see null and subscribe again.
        synchronized(interstitialLock) {
            adsManager.disableInterstitial()
            interstitialSubscription?.dispose()
            interstitialSubscription = null
        }
    }

    /**
     * Is interstitial cached and ready to be shown
     */
    @UnityCallable
    @JvmStatic
    fun IsInterstitialCached(placement: String): Boolean {
        return adsManager.isInterstitialCached(placement)
    }

    /**
     * Shows interstitial
     */
    @UnityCallable
    @JvmStatic
    fun ShowInterstitial(placement: String): Boolean {
        return adsManager.showInterstitial(placement)
    }

    /**
     * Enables interstitial ads and subscribes to their state updates
     */
    @UnityCallable
    @JvmStatic
    fun EnableInterstitial() {
        synchronized(interstitialLock) {
            adsManager.enableInterstitial()

            // The null check means a second enable call only re-enables the ads and adds no
            // duplicate subscription, so Unity never gets each state twice.
            if (interstitialSubscription == null) {
                subscribeInterstitialState()
            }
        }
    }

    private fun subscribeInterstitialState() {
        // Because observeOn comes before map, both the name lookup and the message send run on the
        // Unity scheduler. Stream errors are logged under the message name and are not sent to
        // Unity.
        interstitialSubscription = adsManager.asInterstitialObservable()
            .observeOn(UnitySchedulers.single())
            .map { interstitialStateName(it) }
            .subscribeBy(
                onError = {
                    Logs.main.error("Error received in stream EAInterstitialStateChanged", it)
                },
                onNext = { state ->
                    UnityMessage("EAInterstitialStateChanged")
                        .put("state", state)
                        .send()
                }
            )
    }

    /**
     * The rewarded stream has an extra "completed" state at 4, which moves "closed" to 5. For that
     * reason this table cannot be shared with the interstitial one.
     */
    private fun rewardedStateName(state: Int): String {
        return when (state) {
            0 -> "idle"
            1 -> "cached"
            2 -> "shown"
            3 -> "clicked"
            4 -> "completed"
            5 -> "closed"
            else -> "UNKNOWN"
        }
    }

    /**
     * Disables rewarded ads and stops state updates
     */
    @UnityCallable
    @JvmStatic
    fun DisableRewarded() {
        // Follows the same order as DisableInterstitial: disable the ads, dispose the
        // subscription, then clear the field so a later enable can subscribe again.
        synchronized(rewardedLock) {
            adsManager.disableRewarded()
            rewardedSubscription?.dispose()
            rewardedSubscription = null
        }
    }

    /**
     * Is rewarded ad cached and ready to be shown
     */
    @UnityCallable
    @JvmStatic
    fun IsRewardedCached(placement: String): Boolean {
        return adsManager.isRewardedCached(placement)
    }

    /**
     * Shows rewarded ad
     */
    @UnityCallable
    @JvmStatic
    fun ShowRewarded(placement: String): Boolean {
        return adsManager.showRewarded(placement)
    }

    /**
     * Enables rewarded ads and subscribes to their state updates
     */
    @UnityCallable
    @JvmStatic
    fun EnableRewarded() {
        // Enables the ads on every call but subscribes only when no rewarded subscription is held.
        synchronized(rewardedLock) {
            adsManager.enableRewarded()

            if (rewardedSubscription == null) {
                subscribeRewardedState()
            }
        }
    }

    private fun subscribeRewardedState() {
        rewardedSubscription = adsManager.asRewardedObservable()
            .observeOn(UnitySchedulers.single())
            .map { rewardedStateName(it) }
            .subscribeBy(
                onError = {
                    Logs.main.error("Error received in stream EARewardedStateChanged", it)
                },
                onNext = { state ->
                    UnityMessage("EARewardedStateChanged")
                        .put("state", state)
                        .send()
                }
            )
    }

    /**
     * Open ad states use the same numbering as interstitial states, with "closed" at 4.
     */
    private fun openAdStateName(state: Int): String {
        return when (state) {
            0 -> "idle"
            1 -> "cached"
            2 -> "shown"
            3 -> "clicked"
            4 -> "closed"
            else -> "UNKNOWN"
        }
    }

    /**
     * Disables OpenAd ads and stops state updates
     */
    @UnityCallable
    @JvmStatic
    fun DisableOpenAd() {
        synchronized(openAdLock) {
            adsManager.disableOpenAd()
            openAdSubscription?.dispose()
            openAdSubscription = null
        }
    }

    /**
     * Is OpenAd cached and ready to be shown
     */
    @UnityCallable
    @JvmStatic
    fun IsOpenAdCached(): Boolean {
        // Unlike the interstitial and rewarded checks, open ads take no placement argument.
        return adsManager.isOpenAdCached()
    }

    /**
     * Shows OpenAd
     */
    @UnityCallable
    @JvmStatic
    fun ShowOpenAd(): Boolean {
        return adsManager.showOpenAd()
    }

    /**
     * Enables OpenAd ads and subscribes to their state updates
     */
    @UnityCallable
    @JvmStatic
    fun EnableOpenAd() {
        synchronized(openAdLock) {
            // Follows the same pattern as the other formats: enable on every call, and subscribe
            // only when the field is null.
            adsManager.enableOpenAd()

            if (openAdSubscription == null) {
                subscribeOpenAdState()
            }
        }
    }

    private fun subscribeOpenAdState() {
        openAdSubscription = adsManager.asOpenAdObservable()
            .observeOn(UnitySchedulers.single())
            .map { openAdStateName(it) }
            .subscribeBy(
                onError = {
                    Logs.main.error("Error received in stream EAOpenAdStateChanged", it)
                },
                onNext = { state ->
                    UnityMessage("EAOpenAdStateChanged")
                        .put("state", state)
                        .send()
                }
            )
    }

    /**
     * Both interval getters return the manager's seconds-since values to Unity with no conversion.
     */
    @UnityCallable
    @JvmStatic
    fun GetLastAnrTimeInterval(): Long {
        return adsManager.secondsSinceLastAnr
    }

    @UnityCallable
    @JvmStatic
    fun GetLastCrashTimeInterval(): Long {
        return adsManager.secondsSinceLastCrash
    }

    @UnityCallable
    @JvmStatic
    fun GetModuleVersion(): String {
        // The version is a literal string, so it has to be changed here by hand.
        return "3.17.1"
    }
}
