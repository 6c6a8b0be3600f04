/*
 * Sync response read by Gson; every field is nullable, so a missing consent_ads, tcf_string or
 * ccpa_string key leaves null.
 */
package consent.sync.dto

import com.google.gson.annotations.SerializedName

data class SyncResponseDto(

    @SerializedName("consent_ads")
    val consentAdsData: ConsentAdsDto? = null
) {

    data class ConsentAdsDto(

        @SerializedName("tcf_string")
        var tcfString: String? = null,

        @SerializedName("ccpa_string")
        var ccpaString: String? = null
    )
}
