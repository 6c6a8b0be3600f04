package com.lorrafen.ads.badge.unity

import ads.badge.internal.BadgeController
import com.lorrafen.unity.UnityCallable
import com.lorrafen.unity.UnityMessage
import com.lorrafen.unity.UnityParams
import com.lorrafen.unity.UnityReflection
import com.lorrafen.unity.UnitySchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.logging.Level

@UnityCallable
internal object AdsBadgePlugin {

    private var clickSubscription: Disposable? = null

    /**
     * Resolved once on first access and reused afterwards, so later getInstance results are not
     * picked up.
     */
    private val adsBadge: BadgeController by lazy { BadgeController.getInstance() }

    /**
     * Initializes ads badge plugin
     * @param params params to initialize library
     */
    @JvmStatic
    @UnityCallable
    fun AdsBadgeInit(params: String) {
        val initOptions = UnityParams.parse(params, message = "couldn't parse init params")
        if (initOptions.has("logs")) {
            // the log level is computed but not applied anywhere
            val logLevel = if (initOptions.getBoolean("logs")) {
                Level.ALL
            } else {
                Level.OFF
            }
        }
        // With no Unity activity, init stops here and no badge controller is created.
        val activity = UnityReflection.getUnityActivity() ?: return
        BadgeController.getOrCreate(activity.application)
    }

    /**
     * Stops forwarding badge clicks and resets the badge.
     * @see [AdsBadgePlugin.AdsBadgeOnGameStart]
     */
    @JvmStatic
    @UnityCallable
    fun AdsBadgeOnGameEnd() {
        unsubscribeClicks()
        adsBadge.resetBadge()
    }

    /**
     * Starts badge tracking at the given position and forwards badge clicks to Unity.
     * @param params position of the badge: x and y.
     * @see [AdsBadgePlugin.AdsBadgeOnGameEnd]
     */
    @JvmStatic
    @UnityCallable
    fun AdsBadgeOnGameStart(params: String?) {
        val initOptions = UnityParams.parse(params, message = "couldn't parse onGameStart params")
        val x = initOptions.getInt("x")
        val y = initOptions.getInt("y")
        adsBadge.startTrackingAt(x, y)
        subscribeClicks()
    }

    /**
     * Reports a user interaction to the badge.
     */
    @JvmStatic
    @UnityCallable
    fun AdsBadgeOnUserInteraction() {
        adsBadge.emitIdleTick()
    }

    private fun subscribeClicks() {
        // Repeated AdsBadgeOnGameStart calls keep the existing stream, so a click is never sent to
        // Unity twice.
        if (clickSubscription != null) return

        // Clicks reach Unity on the Unity single scheduler. An error ends the stream quietly, but
        // clickSubscription stays set, so forwarding resumes only after AdsBadgeOnGameEnd and a
        // new start.
        clickSubscription = adsBadge.asClickObservable()
                .observeOn(UnitySchedulers.single())
                .subscribeBy(onError = {}, onNext = { reward ->
                    UnityMessage("EABadgeClick")
                            .put("reward", reward)
                            .send()
                })
    }

    private fun unsubscribeClicks() {
        clickSubscription?.dispose()
        // Cleared so that the next AdsBadgeOnGameStart can subscribe again.
        clickSubscription = null
    }
}
