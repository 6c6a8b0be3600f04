/*
 * Converts promo slider settings between DTOs and the PromoBanner and IxneRioConfig models, in
 * both directions. Reading is strict for each banner: one without an id, type, tag, image, button
 * text or action is dropped with a warning. Optional styling fields fall back to empty strings,
 * start alignment or zero, and when several banners share an id only the first is kept. Writing
 * copies every field back without checks.
 */
package ixnerio.config

import com.lorrafen.ixnerio.core.config.dto.PromoBannerDto
import com.lorrafen.ixnerio.core.config.dto.IxneRioDto
import app.ixnerio.IxneRioLog

/**
 * Promo config Dto/Model Mapper.
 */
internal class PromoConfigMapper {

    fun toPromoBanner(dto: PromoBannerDto): PromoBanner? {
        // requireNotEmpty throws IllegalArgumentException. Catching Throwable turns that, or any
        // other failure here, into null, so one bad banner is skipped without losing the rest of
        // the list.
        return try {
            PromoBanner(
                id = dto.id.requireNotEmpty(),
                type = dto.type.requireNotEmpty(),
                tag = dto.tag.requireNotEmpty(),
                image = dto.image.requireNotEmpty(),
                buttonText = dto.buttonText.requireNotEmpty(),
                buttonTextColor = dto.buttonTextColor ?: "",
                buttonColor = dto.buttonColor ?: "",
                buttonAlign = dto.buttonAlign ?: BUTTON_ALIGN,
                title = dto.title ?: "",
                titleColor = dto.titleColor ?: "",
                subtitle = dto.subtitle ?: "",
                subtitleColor = dto.subtitleColor ?: "",
                action = dto.action.requireNotEmpty(),
                marginEnd = dto.marginEnd ?: 0,
                packageName = dto.packageName ?: ""
            )
        } catch (e: Throwable) {
            IxneRioLog.LOG.w("Skipping banner ($dto), config is not valid")
            null
        }
    }

    fun toBannerDto(banner: PromoBanner): PromoBannerDto = PromoBannerDto(
        id = banner.id,
        type = banner.type,
        tag = banner.tag,
        image = banner.image,
        buttonText = banner.buttonText,
        title = banner.title,
        subtitle = banner.subtitle,
        action = banner.action,
        packageName = banner.packageName,
        titleColor = banner.titleColor,
        subtitleColor = banner.subtitleColor,
        buttonColor = banner.buttonColor,
        buttonTextColor = banner.buttonTextColor,
        buttonAlign = banner.buttonAlign,
        marginEnd = banner.marginEnd
    )

    fun toPromoBanners(list: List<PromoBannerDto>?): List<PromoBanner>? {
        // Example: DTOs with ids a, empty, a and b give banners a and b, because the empty one
        // fails mapping and the second a is removed. A null list stays null.
        return list?.asSequence()
            ?.mapNotNull { toPromoBanner(it) }
            ?.distinctBy { it.id }
            ?.toList()
    }

    fun toBannerDtos(list: List<PromoBanner>): List<PromoBannerDto> = list.map { toBannerDto(it) }

    /**
     * isEnabled is true only when the DTO value is exactly 1. A missing delay becomes 7, a missing
     * banner list becomes empty, and isValid keeps its default of true.
     */
    fun toSliderConfig(configDto: IxneRioDto): IxneRioConfig {
        return IxneRioConfig(
            isEnabled = configDto.isEnabled == 1,
            autoScrollDelay = configDto.autoScrollDelay ?: AUTO_SCROLL_DELAY,
            banners = toPromoBanners(configDto.banners) ?: emptyList()
        )
    }

    fun toSliderDto(config: IxneRioConfig): IxneRioDto {
        return IxneRioDto(
            isEnabled = if (config.isEnabled) 1 else 0,
            autoScrollDelay = config.autoScrollDelay,
            banners = toBannerDtos(config.banners)
        )
    }

    /** Throws [IllegalArgumentException] when the value is null or empty. */
    private fun String?.requireNotEmpty(): String {
        // require's contract smart-casts this to a non-null String for the return below.
        require(!this.isNullOrEmpty())
        return this
    }

    companion object {
        private const val BUTTON_ALIGN = "start"
        private const val AUTO_SCROLL_DELAY = 7
    }

}
