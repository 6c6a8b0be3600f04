package ads.badge.mediator

import ads.ImpressionId
import ads.badge.AdType
import ads.badge.mediation.adapter.result.load.MediatorResult
import ads.interstitial.controller.InterstitialAd
import ads.prebid.core.Bid
import ads.rewarded.controller.RewardedAd
import android.app.Activity
import app.impression.ImpressionEvent
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The mediation stage of a load cycle: loads an ad through the mediation SDK, with the PreBid
 * winner as a bid.
 */
internal interface MediatorProvider {
    fun observeInitialised(): Observable<Unit>
    fun isInitialized(): Boolean
    fun isEnabled(adType: AdType): Boolean
    fun impressionEvents(): Observable<ImpressionEvent>
    fun loadMediator(activity: Activity, id: ImpressionId, bid: Bid?): Single<MediatorResult<InterstitialAd>>
    fun loadRewarded(activity: Activity, id: ImpressionId, bid: Bid?): Single<MediatorResult<RewardedAd>>
}
