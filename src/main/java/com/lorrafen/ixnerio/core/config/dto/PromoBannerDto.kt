/*
 * Gson model of one banner in the promo slider's banners list, mapping snake_case JSON keys such
 * as "package_name" to properties. Every property defaults to null, so a banner with missing keys
 * still parses. The JSON key "button" holds the button text and becomes buttonText, while its
 * colors come from separate keys.
 */
package com.lorrafen.ixnerio.core.config.dto

import com.google.gson.annotations.SerializedName

data class PromoBannerDto(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("type")
    val type: String? = null,

    @SerializedName("tag")
    val tag: String? = null,

    @SerializedName("image")
    val image: String? = null,

    @SerializedName("button")
    val buttonText: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("subtitle")
    val subtitle: String? = null,

    @SerializedName("action")
    val action: String? = null,

    @SerializedName("package_name")
    val packageName: String? = null,

    @SerializedName("title_color")
    val titleColor: String? = null,

    @SerializedName("subtitle_color")
    val subtitleColor: String? = null,

    @SerializedName("button_color")
    val buttonColor: String? = null,

    @SerializedName("button_text_color")
    val buttonTextColor: String? = null,

    @SerializedName("button_align")
    val buttonAlign: String? = null,

    @SerializedName("margin_end")
    val marginEnd: Int? = null
)
