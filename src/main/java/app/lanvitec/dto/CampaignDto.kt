/*
 * Gson target for one campaign entry. Every field is nullable and defaults to null, so missing
 * JSON keys stay null after parsing.
 */
package app.lanvitec.dto

import com.google.gson.annotations.SerializedName

internal open class CampaignDto {

    @SerializedName("s_start")
    val start: Int?
            = null

    /**
     * Private with no accessor, so promo_type can be read only inside this class and not by
     * subclasses.
     */
    @SerializedName("promo_type")
    private val promoType: String?
            = null

    @SerializedName("promo_id")
    val promoId: String?
            = null

    @SerializedName("s_interval")
    val interval: Int?
            = null

    @SerializedName("s_count")
    val count: Int?
            = null

    @SerializedName("app_package_name")
    private val appPackageName: String?
            = null
    /**
     * Read-only view of the app_package_name value.
     */
    val packageName: String?
        get() = appPackageName

    @SerializedName("click_url")
    val clickUrl: String?
            = null

    @SerializedName("impression_url")
    val impressionUrl: String?
            = null

    @SerializedName("close_timer")
    val closeTimer: Long?
            = null
}
