/*
 * Holds a splash screen until consent and every registered flow have finished, then starts the
 * main screen and closes itself. onConsentFlowFinished marks the consent flow finished, a timer
 * that runs only while the activity is resumed marks the splash flow finished, and subclasses add
 * further flows through registerFlow. Each of these events, and onResume, calls
 * tryFinishSplashFlow, which goes ahead only when all of its checks pass.
 */
package com.lorrafen.consent2.ui.splash

import android.os.Bundle
import app.consent.flow.FlowObserver
import app.consent.flow.FlowState
import app.consent.log.ConsentLog
import com.lorrafen.consent2.ui.consent.ConsentActivity
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.util.concurrent.TimeUnit

abstract class SplashConsentActivity : ConsentActivity() {

    private val consentFlow: FlowState = FlowState("consentFlow")
    private lateinit var splashFlow: FlowState

    /**
     * Flows that must finish before the handoff; the consent flow is kept out of this set and
     * checked on its own.
     */
    private val flows = mutableSetOf<FlowObserver>()
    protected val disposables = CompositeDisposable()
    private val resumeDisposables = CompositeDisposable()
    private var resumed: Boolean = false

    protected open val splashDelay: Long = 1L

    /**
     * Final so every close goes through this check; an early call is only logged, and the activity
     * still finishes.
     */
    final override fun finish() {
        if (consentFlow.isFinished().not()) {
            ConsentLog.error("[SplashConsentActivity] finish is called before consent flow finished. Wait for startMainActivity method to be called first")
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        splashFlow = FlowState("easySplashFlow").also(::registerFlow)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        tryFinishSplashFlow()

        // The timer restarts on every resume, so a pause resets it: with a delay of 1, pausing
        // after half a second and then resuming means waiting a full second again.
        if (splashFlow.isFinished().not()) {
            Completable.timer(splashDelay, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    onSplashDelayElapsed()
                    splashFlow.markFinished()
                }
                .subscribe()
                .addTo(resumeDisposables)
        }
    }

    override fun onPause() {
        resumed = false
        resumeDisposables.clear()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        // Listeners are removed so that flows which outlive the activity no longer call back into
        // it.
        flows.forEach { it.setListener(null) }
        flows.clear()
    }

    final override fun onConsentFlowFinished() {
        ConsentLog.info("[SplashConsentActivity] Consent flow finished")
        consentFlow.markFinished()

        tryFinishSplashFlow()
    }

    protected abstract fun startMainActivity()

    protected fun registerFlow(state: FlowObserver) {
        if (flows.add(state).not()) {
            ConsentLog.warning("[SplashConsentActivity] ObservableBoolean already reigstered")
            return
        }

        state.setListener {
            tryFinishSplashFlow()
        }
    }

    private fun tryFinishSplashFlow() {
        ConsentLog.info("[SplashConsentActivity] try finish splash flow")
        if (resumed.not()) {
            ConsentLog.info("[SplashConsentActivity] finish splash flow skipped: not resumed")
            return
        }
        if (consentFlow.isFinished().not()) {
            ConsentLog.info("[SplashConsentActivity] finish splash flow skipped: consent flow not finished")
            return
        }

        // The splash flow registered in onCreate is always in this set, so the handoff waits at
        // least for the splash delay.
        if (flows.all { it.isFinished() }.not()) {
            ConsentLog.info("[SplashConsentActivity] finish splash flow skipped: not all flows finished, state=$flows")
            onFlowsPending()
            return
        }
        ConsentLog.info("[SplashConsentActivity] finish splash flow")
        startMainActivity()
        finish()
    }
}
