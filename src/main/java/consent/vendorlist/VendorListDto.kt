/*
 * Gson-mapped model of a vendor-list JSON document: the top-level object holds version numbers, a
 * last-updated date and id-keyed maps of purposes, features, stacks and vendors. Stacks and
 * vendors point back into those maps through lists of integer ids. Every property is nullable with
 * a null default, so a missing JSON key leaves the field null rather than failing.
 */
package consent.vendorlist

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Map keys are the JSON object's member names, so lookups take String keys, not the Int ids used
 * in the lists.
 */
data class VendorListDto(
    @SerializedName("gvlSpecificationVersion") val vendorListSpecificationVersion: Int? = null,
    @SerializedName("vendorListVersion") val vendorListVersion: Int? = null,
    @SerializedName("tcfPolicyVersion") val tcfPolicyVersion: Int? = null,
    @SerializedName("lastUpdated") val lastUpdatedDate: Date? = null,
    @SerializedName("purposes") val purposes: Map<String, PurposeDto>? = null,
    @SerializedName("specialPurposes") val specialPurposes: Map<String, PurposeDto>? = null,
    @SerializedName("features") val features: Map<String, PurposeDto>? = null,
    @SerializedName("specialFeatures") val specialFeatures: Map<String, PurposeDto>? = null,
    @SerializedName("stacks") val stacks: Map<String, StackDto>? = null,
    @SerializedName("vendors") val vendors: Map<String, VendorDto>? = null,
) {
    /**
     * The same shape serves purposes, special purposes, features and special features, so flags
     * such as consentable stay null wherever an entry omits them.
     */
    data class PurposeDto(
        @SerializedName("id") val id: Int? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("description") val description: String? = null,
        @SerializedName("descriptionLegal") val descriptionLegal: String? = null,
        @SerializedName("consentable") val isConsentable: Boolean? = null,
        @SerializedName("rightToObject") val hasRightToObject: Boolean? = null,
    )

    /**
     * To resolve a stack's ids, turn each Int into a String key for the outer maps.
     */
    data class StackDto(
        @SerializedName("id") val id: Int? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("description") val description: String? = null,
        @SerializedName("purposes") val purposeIds: List<Int>? = null,
        @SerializedName("specialFeatures") val specialFeatureIds: List<Int>? = null,
    )

    /**
     * The deleted date stays a raw String, unlike the top-level lastUpdated, which Gson turns into
     * a Date.
     */
    data class VendorDto(
        @SerializedName("id") val id: Int? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("purposes") val purposeIds: List<Int>? = null,
        @SerializedName("legIntPurposes") val legitimateInterestPurposeIds: List<Int>? = null,
        @SerializedName("flexiblePurposes") val flexiblePurposeIds: List<Int>? = null,
        @SerializedName("specialPurposes") val specialPurposeIds: List<Int>? = null,
        @SerializedName("features") val featureIds: List<Int>? = null,
        @SerializedName("specialFeatures") val specialFeatureIds: List<Int>? = null,
        @SerializedName("policyUrl") val policyUrl: String? = null,
        @SerializedName("deletedDate") val deletedDate: String? = null,
        @SerializedName("overflow") val overflow: OverflowDto? = null,
    ) {
        data class OverflowDto(
            @SerializedName("httpGetLimit") val httpGetLimit: Int? = null,
        )
    }
}
