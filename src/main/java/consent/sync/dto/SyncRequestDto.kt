/*
 * Describes the JSON body Gson builds for a sync request: the easy-consent state, the ads consent
 * with optional GDPR and CCPA parts, and the app, build, OS and ads-module versions. Each JSON key
 * comes from its SerializedName annotation, so renaming a Kotlin property leaves the JSON
 * unchanged, while editing an annotation changes the keys.
 */
package consent.sync.dto

import com.google.gson.annotations.SerializedName

/**
 * All fields are private, so code outside these classes cannot read them back; Gson reaches them
 * by reflection when it serializes.
 */
data class SyncRequestDto(

    @SerializedName("consent_easy")
    private val consentEasyData: ConsentEasyDto,

    @SerializedName("consent_ads")
    private val consentAdsData: ConsentAdsDto,

    @SerializedName("app_version")
    private val appVersion: String,

    @SerializedName("build_number")
    private val buildNumber: String,

    @SerializedName("os_version")
    private val osVersion: String,

    @SerializedName("ads_module_version")
    private val moduleVersion: String

) {

    data class ConsentEasyDto(

        @SerializedName("state")
        private val state: Int,

        @SerializedName("date")
        private val date: String
    )

    /**
     * gdprData and ccpaData may be null; Gson leaves null fields out by default, so either section
     * can be missing from the JSON. The region and lat values are sent as Ints under "applies" and
     * "limit_ad_tracking".
     */
    data class ConsentAdsDto(

        @SerializedName("gdpr")
        private val gdprData: GdprDto?,

        @SerializedName("ccpa")
        private val ccpaData: CcpaDto?,

        @SerializedName("applies")
        private val region: Int,

        @SerializedName("limit_ad_tracking")
        private val lat: Int
    ) {

        /**
         * adsPartnerListData is written as a JSON object under the key "bool".
         */
        data class GdprDto(

            @SerializedName("vendor_list_version")
            private val vendorListVersion: Int,

            @SerializedName("consent_language")
            private val language: String,

            @SerializedName("purpose_consents")
            private val purposeConsents: String,

            @SerializedName("purpose_legitimate_interests")
            private val purposeLegitimateInterests: String,

            @SerializedName("vendor_consents")
            private val vendorConsents: String,

            @SerializedName("vendor_legitimate_interests")
            private val vendorLegitimateInterests: String,

            @SerializedName("bool")
            private val adsPartnerListData: Map<String, Int>,

            @SerializedName("date")
            private val date: String
        )

        /**
         * The do-not-sell flag is sent as an Int under "state", not as a Boolean.
         */
        data class CcpaDto(

            @SerializedName("state")
            private val isDoNotSellMyDataEnabled: Int,

            @SerializedName("date")
            private val date: String
        )
    }
}
