package sdk.lib.rate.config

import com.google.gson.annotations.SerializedName

/**
 * The "rate" object of the config; with no config the rate screen is enabled.
 */
internal data class RateConfigImpl(
    @SerializedName("enabled")
    val isEnabled: Boolean = true
)
