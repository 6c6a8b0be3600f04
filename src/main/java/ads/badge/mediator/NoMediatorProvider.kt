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
 * The build has no mediation SDK: the mediation stage is ready at once and serves no ad type, so
 * every cycle goes on to PostBid.
 */
internal object NoMediatorProvider : MediatorProvider {
    override fun observeInitialised(): Observable<Unit> = Observable.just(Unit)
    override fun isInitialized(): Boolean = true
    override fun isEnabled(adType: AdType): Boolean = false
    override fun impressionEvents(): Observable<ImpressionEvent> = Observable.never()
    override fun loadMediator(activity: Activity, id: ImpressionId, bid: Bid?): Single<MediatorResult<InterstitialAd>> =
        Single.just(MediatorResult.Fail("No mediator."))
    override fun loadRewarded(activity: Activity, id: ImpressionId, bid: Bid?): Single<MediatorResult<RewardedAd>> =
        Single.just(MediatorResult.Fail("No mediator."))
}
