package ixnerio.config

/**
 * Banner is an image presented to user
 * Impressions, clicks and other statistical data are bound to single banner
 *
 * @param id Unique ID associated with this banner
 * @param type Type of the banner
 * @param tag Tag to be sent as an event param
 * @param action Action to be done when user clicks on the banner
 * @param packageName Package name associated with the banner
 * @param titleColor Color of the title
 * @param subtitleColor Color of the subtitle
 * @param buttonColor Color of the button
 * @param buttonTextColor Color of the button text
 * @param buttonAlign Button align
 * @param marginEnd End margin
 * @param image Banner image
 * @param buttonText Text displayed on the banner button
 * @param title Banner title
 * @param subtitle Banner subtitle
 */
data class PromoBanner(
    val id: String,
    val type: String,
    val tag: String,
    val action: String,
    val packageName: String,
    val titleColor: String,
    val subtitleColor: String,
    val buttonColor: String,
    val buttonTextColor: String,
    val buttonAlign: String,
    val marginEnd: Int,
    var image: String,
    var buttonText: String,
    var title: String,
    var subtitle: String
) {

    companion object {
        /**
         * Placeholder with every string empty and marginEnd 0. Its id, type, tag, action, image
         * and buttonText are empty, so toPromoBanner in PromoConfigMapper would reject it. image,
         * buttonText, title and subtitle are var, and reassigning them changes equals and
         * hashCode.
         */
        fun createEmpty(): PromoBanner =
            PromoBanner(
                id = "",
                type = "",
                tag = "",
                action = "",
                packageName = "",
                titleColor = "",
                subtitleColor = "",
                buttonColor = "",
                buttonTextColor = "",
                buttonAlign = "",
                marginEnd = 0,
                image = "",
                buttonText = "",
                title = "",
                subtitle = "",
            )
    }

}
