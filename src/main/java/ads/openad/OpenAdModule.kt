/*
 * Holds at most one open ad, loaded only while the server flag from updateConfig and the game's
 * flag are both on and an ad unit is set. load waits for a resumed activity, then creates the ad
 * on the main thread. The listener moves states to cached or shown; on failure or dismissal it
 * drops the ad, which resets states to 0. A dismissal then starts the next load.
 */
package ads.openad

import ads.badge.ActivityWaiter
import ads.log.AdsLog
import app.lifecycle.activity.state.ActivityStateSource
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

/**
 * The open ad: a mediation full-screen ad of the config's ad unit, loaded while enabled by both the
 * config and the game, and loaded again after each show. States: 0 idle, 1 cached, 2 shown,
 * 4 closed.
 */
internal class OpenAdModule(private val activitySource: ActivityStateSource) : OpenAdApi {

    /**
     * Starts at 0, so observers that subscribe before any ad exists receive idle.
     */
    private val states = BehaviorSubject.createDefault(0)

    @Volatile
    private var serverEnabled = false

    @Volatile
    private var enabled = false
    private var adUnit: String? = null
    private var ad: MoPubInterstitial? = null
    /**
     * The pending wait for an activity; while it is live, no second load starts.
     */
    private var loadDisposable: Disposable? = null

    private val listener = object : MoPubInterstitial.InterstitialAdListener {
        override fun onInterstitialLoaded(interstitial: MoPubInterstitial) = states.onNext(1)

        override fun onInterstitialFailed(interstitial: MoPubInterstitial, errorCode: MoPubErrorCode) {
            AdsLog.logger.info("Open ad failed: $errorCode")
            dropAd()
        }

        override fun onInterstitialShown(interstitial: MoPubInterstitial) = states.onNext(2)

        override fun onInterstitialDismissed(interstitial: MoPubInterstitial) {
            // Observers see 4, then 0 from dropAd, before the reload begins.
            states.onNext(4)
            dropAd()
            load()
        }
    }

    fun updateConfig(enabled: Boolean, adUnit: String?) {
        serverEnabled = enabled
        this.adUnit = adUnit
        // Turning the config off destroys any held ad as well as blocking further loads.
        if (enabled) load() else dropAd()
    }

    override fun isOpenAdCached(): Boolean = ad?.isReady == true

    /**
     * show is called only on a ready ad; otherwise the result is false.
     */
    override fun showOpenAd(): Boolean = ad?.takeIf { it.isReady }?.show() == true

    override fun asOpenAdObservable(): Observable<Int> = states

    override fun enableOpenAd() {
        enabled = true
        load()
    }

    override fun disableOpenAd() {
        enabled = false
        dropAd()
    }

    private fun load() {
        val unit = adUnit
        // Skips when any gate is off, when an ad is already held, or when a wait is still pending.
        if (!serverEnabled || !enabled || unit.isNullOrEmpty() || ad != null || loadDisposable?.isDisposed == false) return
        loadDisposable = ActivityWaiter.waitFor(activitySource)
            .firstElement()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { activity ->
                if (enabled && ad == null) {
                    ad = MoPubInterstitial(activity, unit).apply {
                        setInterstitialAdListener(listener)
                        load()
                    }
                }
            }
    }

    private fun dropAd() {
        // Disposing cancels a pending wait, so no ad is created after a drop.
        loadDisposable?.dispose()
        ad?.destroy()
        ad = null
        states.onNext(0)
    }
}
