package ads.core.badge.controller.banner

/**
 * Screen edge a banner is shown at.
 */
enum class BannerPosition {
    TOP,
    BOTTOM;

    companion object {
        /**
         * Case-insensitive; anything else is the bottom.
         */
        @JvmStatic
        fun fromString(position: String?): BannerPosition =
            values().firstOrNull { it.name.equals(position?.trim(), ignoreCase = true) } ?: BOTTOM
    }
}
