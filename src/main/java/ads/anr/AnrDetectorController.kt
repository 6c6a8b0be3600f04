/*
 * Runs an ANR detector only while the app is in the foreground, stores ANR and crash timestamps in
 * safety settings, and reports both through the logger. At construction, the init block subscribes
 * to foreground changes and then calls init(). init() checks whether the previous run was
 * interrupted, logging a crash if so, and only then starts observeForeground. Ad result and ad
 * info streams from every provider keep the settings' ad data current, so a later ANR or crash
 * report can describe the ads involved. A default uncaught-exception handler saves a RAM and disk
 * snapshot before passing the exception on.
 */
package ads.anr

import ads.badge.impression.ImpressionData
import ads.anr.memory.CrashMemoryData
import ads.badge.AdType
import adcore.controller.AdControllerInfoProvider
import adcore.safety.AnrDetector
import adcore.safety.info.toSafetyInfo
import adcore.safety.settings.SafetySettings
import app.lifecycle.activity.fragment.AppStateFlows
import app.lifecycle.activity.fragment.AppStateFlowsImpl
import app.result.AdSuccess
import app.stability.Stability
import app.utils.ClockProvider
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

internal class AnrDetectorController(
    private val applicationTracker: AppStateFlows,
    private val adControllerInfoProviders: List<AdControllerInfoProvider>,
    private val safetySettings: SafetySettings,
    private val logger: AnrLogger,
    private val clock: ClockProvider,
    private val stability: Stability
) : AnrTimings {

    /**
     * Non-null only while in the foreground; it is disposed and cleared on background so the next
     * foreground starts a fresh detector.
     */
    private var anrSubscription: Disposable? = null

    override val secondsSinceLastAnr: Long
        get() = secondsSince(safetySettings.lastAnrTimestamp)

    override val secondsSinceLastCrash: Long
        get() = secondsSince(safetySettings.lastCrashTimestamp)

    init {
        // state 101 is treated as the app being in foreground
        applicationTracker.asObservable(true)
            .map { it == AppStateFlowsImpl.FOREGROUND }
            .distinctUntilChanged()
            .subscribe { inForeground ->
                when (inForeground) {
                    true -> anrSubscription = startAnrDetection()
                    else -> {
                        anrSubscription?.dispose()
                        anrSubscription = null
                    }
                }
            }
        init()
    }

    private fun secondsSince(timestamp: Long) =
        when {
            // Timestamps of zero or less mean nothing was recorded and give -1; otherwise, for
            // example, now 10_500 ms minus 3_000 ms is 7_500 ms, truncated to 7 seconds.
            timestamp > 0 -> {
                val diff = clock.nowTimestamp() - timestamp
                TimeUnit.MILLISECONDS.toSeconds(diff)
            }
            else -> -1L
        }

    private fun startAnrDetection() =
        Observable.create(AnrDetector())
            .subscribeOn(Schedulers.io())
            .subscribe {
                // Reports the ad of the first provider that has one showing, or null when none
                // does; the timestamp is then saved so secondsSinceLastAnr restarts from this ANR.
                adControllerInfoProviders
                    .mapNotNull { it.currentlyShowingAdData }
                    .firstOrNull()
                    .let { logger.logAdAnr(it?.toSafetyInfo()) }
                safetySettings.lastAnrTimestamp = clock.nowTimestamp()
            }

    private fun installUncaughtHandler() {
        // Captured before replacement so crashes still reach the earlier handler; if there was
        // none, the process exits with status 2.
        val defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            safetySettings.saveCrashMemory(CrashMemoryData(stability.ramInfo, stability.diskInfo))
            defaultExceptionHandler?.uncaughtException(t, e)
                ?: exitProcess(2)
        }
    }

    /**
     * Called from init's doFinally after the interruption check, whether a crash was logged,
     * nothing was found or the check failed.
     */
    fun observeForeground() {
        applicationTracker.asObservable(true)
            .observeOn(Schedulers.io())
            .map { it == AppStateFlowsImpl.FOREGROUND }
            .distinctUntilChanged()
            .subscribe {
                safetySettings.setAnrEnabled(it)
            }
    }

    private fun init() {
        // A false result ends the chain empty, and errors are swallowed so that observeForeground
        // still runs.
        Single
            .fromCallable { safetySettings.wasInterrupted() }
            .subscribeOn(Schedulers.io())
            .filter { it }
            .doOnSuccess {
                logger.logCrash(
                    safetySettings.crashSafetyInfo,
                    safetySettings.crashMemory,
                    safetySettings.getAdInfo(AdType.BANNER),
                    safetySettings.getAdInfo(AdType.INTERSTITIAL),
                    safetySettings.getAdInfo(AdType.REWARDED)
                )
                safetySettings.lastCrashTimestamp = clock.nowTimestamp()
            }.onErrorComplete().doFinally { observeForeground() }.subscribe()

        Observable.merge(adControllerInfoProviders.map { it.adResults })
            .observeOn(Schedulers.io())
            .subscribe {
                // A success's value is cast to ImpressionData; any other result clears the stored
                // safety info so stale ad data is not reported.
                when (it) {
                    is AdSuccess -> safetySettings.setSafetyInfo((it.value as ImpressionData).toSafetyInfo())
                    else -> safetySettings.clearSafetyInfo()
                }
            }

        Observable.merge(adControllerInfoProviders.map { it.adInfoUpdates })
            .observeOn(Schedulers.io())
            .subscribe {
                when (it.adData) {
                    // Updates without ad data record only the error for that ad type.
                    null -> safetySettings.setAdErrorType(it.type)
                    else -> safetySettings.setAdInfo(it)
                }
            }

        Completable.fromAction { installUncaughtHandler() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }
}
