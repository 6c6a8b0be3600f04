/*
 * Gson model of the promo slider config; each field stays null when its JSON key is absent.
 */
package com.lorrafen.ixnerio.core.config.dto

import com.google.gson.annotations.SerializedName

data class IxneRioDto(
    @SerializedName("enabled")
    val isEnabled: Int? = null,

    @SerializedName("autoscroll_delay")
    val autoScrollDelay: Int? = null,

    @SerializedName("banners")
    val banners: List<PromoBannerDto>? = null
)
