/*
 * Rewarded ad that is shown through the Unity Ads SDK. show asks RewardedImpl first and calls
 * UnityAds.show only when the base allows it. Unity's show callbacks then drive the base state
 * through setState.
 */
package app.bid.unity.rewarded

import android.app.Activity
import app.sdk.ads.controller.rewarded.log.RewardedLogger
import ads.badge.impression.ImpressionData
import app.lifecycle.activity.flows.LifecycleFlows
import com.lorrafen.ads.controller.rewarded.RewardedImpl
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds

internal class UnityRewarded(
    impressionData: ImpressionData,
    logger: RewardedLogger,
    sessionTracker: LifecycleFlows,
    private val unityPlacementId: String
) : RewardedImpl(impressionData, logger, sessionTracker) {

    // Unity show callbacks are forwarded as RewardedImpl state codes.
    private val listener = object : IUnityAdsShowListener {
        override fun onUnityAdsShowStart(placementId: String?) {
            setState(3)
        }

        override fun onUnityAdsShowClick(placementId: String?) {
            setState(5)
        }

        override fun onUnityAdsShowFailure(
            placementId: String?,
            error: UnityAds.UnityAdsShowError?,
            message: String?
        ) {
            // The error and message are ignored, so every show failure maps to one code.
            setState(4)
        }

        override fun onUnityAdsShowComplete(
            placementId: String?,
            state: UnityAds.UnityAdsShowCompletionState?
        ) {
            // The completion state is not inspected, so a skipped view and a finished view report
            // the same code.
            setState(6)
        }
    }

    override fun show(placement: String, activity: Activity): Boolean {
        return if (super.show(placement, activity)) {
            // Shows the placement id captured at load time, not the placement name passed to show.
            UnityAds.show(activity, unityPlacementId, listener)
            true
        } else {
            false
        }
    }
}
