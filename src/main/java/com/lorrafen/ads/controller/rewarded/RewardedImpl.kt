package com.lorrafen.ads.controller.rewarded

import ads.badge.impression.ImpressionData
import ads.rewarded.controller.RewardedAd
import android.app.Activity
import app.lifecycle.activity.flows.LifecycleFlows
import app.sdk.ads.controller.rewarded.log.RewardedLogger
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Base of a network's rewarded ad: it starts cached (2), may be shown once, and ends closed (7),
 * failed (4), expired (1) or destroyed (8). A completed view (6) closes it: networks report the
 * completion as their ad closes, so the session needs no watching here.
 */
internal open class RewardedImpl(
    final override val impressionData: ImpressionData,
    private val logger: RewardedLogger,
    sessionTracker: LifecycleFlows
) : RewardedAd {

    private val states = BehaviorSubject.createDefault(2)
    override val stateChanges: Observable<Int> = states

    @Volatile
    private var used = false

    @Volatile
    override var isShowing = false
        protected set

    override fun show(placement: String, activity: Activity): Boolean {
        if (used) return false
        used = true
        isShowing = true
        return true
    }

    fun setState(state: Int) {
        if (state == 1 || state == 4) isShowing = false
        logger.onState(state)
        states.onNext(state)
        if (state == 6) {
            isShowing = false
            logger.onState(7)
            states.onNext(7)
        }
    }

    override fun destroy() {
        used = true
        isShowing = false
        states.onNext(8)
        states.onComplete()
    }
}
