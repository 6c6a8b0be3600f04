/*
 * Declares the cross-promo counters: session numbers of the last promo and of the last promo
 * request, per-campaign impression and error counts, and a map of rewarded impressions.
 */
package lanvitec.settings

internal interface LanviTecSettings {

    var lastPromoSessionNumber: Int

    var lastPromoRequestSessionNumber: Int

    fun getImpressions(campaignId: String): Int

    fun incrementImpressions(campaignId: String)

    fun getErrorCount(campaignId: String): Int

    fun incrementErrorCount(campaignId: String)

    fun resetErrorCount(campaignId: String)

    var rewardedImpressions: Map<String, Int>

}
