/*
 * Shows a Unity interstitial on top of the shared interstitial base. The base show decides first,
 * and only when it returns true is UnityAds asked to play the stored Unity placement. Unity's
 * callbacks then move the ad through numeric state codes.
 */
package app.bid.unity.interstitial

import android.app.Activity
import app.sdk.ads.controller.interstitial.log.InterstitialLogger
import ads.badge.impression.ImpressionData
import com.lorrafen.ads.controller.interstitial.InterstitialImpl
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds

internal class UnityInterstitial(
    impressionData: ImpressionData,
    logger: InterstitialLogger,
    private val unityPlacementId: String
) : InterstitialImpl(impressionData, logger) {
    // Unity show callbacks are reported to the ad as state codes.
    private val showListener = object : IUnityAdsShowListener {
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
            // A failed show still ends in a state change, so the ad is not left in the state set
            // by the start callback or earlier.
            setState(4)
        }
        override fun onUnityAdsShowComplete(
            placementId: String?,
            state: UnityAds.UnityAdsShowCompletionState?
        ) {
            setState(6)
        }
    }
    override fun show(placement: String, activity: Activity): Boolean {
        return super.show(placement, activity).also {
            // Unity gets the Unity placement id; the caller's placement name only goes to the base
            // show.
            if (it) UnityAds.show(activity, unityPlacementId, showListener)
        }
    }
}
