/*
 * Gson-mapped OpenAd settings; the adunit key fills a private field that is read only through
 * adUnitId, which toString also prints under that name.
 */
package ads.config.dto

import com.google.gson.annotations.SerializedName

data class OpenAdConfigDto(
    @SerializedName("enabled")
    val enabled: Int? = null,
    @SerializedName("adunit")
    private val adUnit: String? = null,
    @SerializedName("retry_strategy")
    val retryStrategy: List<Long>? = null
) {
    val adUnitId: String?
        get() = adUnit

    override fun toString(): String {
        return "OpenAdConfigDto(isEnabled=$enabled, adUnitId=$adUnitId, retryStrategy=$retryStrategy)"
    }
}
