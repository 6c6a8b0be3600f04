/*
 * Publishes the ad's integer state on a BehaviorSubject, so a late subscriber first gets the
 * latest state. show succeeds only once. setState logs and emits each state that a network
 * reports. destroy emits 7 and completes the stream, after which later states reach no subscriber.
 */
package com.lorrafen.ads.controller.interstitial

import ads.badge.impression.ImpressionData
import ads.interstitial.controller.InterstitialAd
import android.app.Activity
import app.sdk.ads.controller.interstitial.log.InterstitialLogger
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Base of a network's interstitial: it starts cached (2), may be shown once, and ends closed (6),
 * failed (4), expired (1) or destroyed (7).
 */
internal open class InterstitialImpl(
    final override val impressionData: ImpressionData,
    private val logger: InterstitialLogger
) : InterstitialAd {

    private val states = BehaviorSubject.createDefault(2)
    override val stateChanges: Observable<Int> = states

    @Volatile
    private var used = false

    @Volatile
    private var showing = false

    /**
     * True only between a successful show and a state of 1, 4 or 6, or a destroy.
     */
    override fun isAvailable(): Boolean = showing

    override fun show(placement: String, activity: Activity): Boolean {
        // A second show, or a show after destroy, returns false.
        if (used) return false
        used = true
        showing = true
        return true
    }

    fun setState(state: Int) {
        if (state == 1 || state == 4 || state == 6) showing = false
        logger.onState(state)
        states.onNext(state)
    }

    override fun destroy() {
        used = true
        showing = false
        states.onNext(7)
        states.onComplete()
    }
}
