/*
 * Gson-mapped native ad settings: an Int enabled flag, a set of placement names and an ordered
 * retry_strategy list, each null when its key is absent.
 */
package ads.config.dto

import com.google.gson.annotations.SerializedName

data class NativeConfigDto(
    @SerializedName("enabled")
    val enabled: Int? = null,
    @SerializedName("placements")
    val placements: Set<String>? = null,
    @SerializedName("retry_strategy")
    val retryStrategy: List<Long>? = null
) {
    override fun toString(): String {
        return "NativeConfigDto(isEnabled=$enabled, placements=$placements, retryStrategy=$retryStrategy)"
    }
}
