/*
 * Holds the slider configuration. The default is disabled, with no banners and an auto-scroll
 * delay of -1.
 */
package ixnerio.config

data class IxneRioConfig(
    val isEnabled: Boolean,
    val autoScrollDelay: Int,
    val banners: List<PromoBanner>,
    val isValid: Boolean = true
) {

    companion object {

        fun createDefault() =
            IxneRioConfig(
                isEnabled = false,
                autoScrollDelay = -1,
                banners = emptyList()
            )

    }

}
