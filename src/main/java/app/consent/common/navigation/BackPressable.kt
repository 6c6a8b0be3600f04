package app.consent.common.navigation

/**
 * A screen that handles the back click itself.
 */
interface BackPressable {
    fun onBackPressed()
}
