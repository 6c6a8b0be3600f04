/*
 * Names the screen groups that closeGroup can pop together from the back stack.
 */
package app.consent.navigation

enum class CloseGroup {
    CONSENT,
    BROWSER,
    PRIVACY_SETTINGS
}
