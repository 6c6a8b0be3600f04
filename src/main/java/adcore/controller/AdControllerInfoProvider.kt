package adcore.controller

import adcore.controller.info.AdInfo
import ads.badge.impression.ImpressionData
import io.reactivex.Observable

/**
 * What an ad controller tells the crash and ANR reports: the ad on screen, each show's result
 * (AdSuccess with its ImpressionData, or a failure) and its latest ad.
 */
internal interface AdControllerInfoProvider {
    val currentlyShowingAdData: ImpressionData?
    val adResults: Observable<Any>
    val adInfoUpdates: Observable<AdInfo>
}
