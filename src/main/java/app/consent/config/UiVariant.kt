package app.consent.config

/**
 * The look of the consent request screen.
 */
enum class UiVariant {
    NATIVE,
    EASY_KIT
}
