/*
 * Wires the ANR detector controller to the stored safety settings and to a logger that adds screen
 * name, web view info and stability data. The result is exposed as the module's analytics
 * controller.
 */
package ads.analytics

import adcore.safety.settings.SafetySettings
import ads.anr.AnrDetectorController
import ads.anr.AnrTimings
import ads.anr.DefaultAnrLogger
import android.app.Application
import app.core.analytics.Analytics
import app.lifecycle.activity.fragment.AppStateFlows
import app.stability.Stability
import app.utils.ClockProvider
import app.webview.WebViewInfoProvider

internal object AdsAnalyticsControllerFactory {

    /**
     * ANR and crash tracking start here. Their reports name no ad: the ad controllers are made
     * after analytics.
     */
    fun create(application: Application, clock: ClockProvider, appStateFlows: AppStateFlows): AdsAnalyticsController {
        val screenNameController = ScreenNameController()
        // The same Stability instance goes to both the logger and the controller.
        val stability = Stability(application)
        val anrController = AnrDetectorController(
            applicationTracker = appStateFlows,
            adControllerInfoProviders = emptyList(),
            safetySettings = SafetySettings(application),
            logger = DefaultAnrLogger(screenNameController, WebViewInfoProvider(), Analytics.getInstance(), stability),
            clock = clock,
            stability = stability
        )
        // All AnrTimings calls delegate to anrController. Only setScreenName is added, and it
        // feeds the same ScreenNameController the logger reads.
        return object : AdsAnalyticsController, AnrTimings by anrController {
            override fun setScreenName(screenName: String?) = screenNameController.setScreenName(screenName)
        }
    }
}
