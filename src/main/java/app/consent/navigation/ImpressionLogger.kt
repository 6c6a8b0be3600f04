package app.consent.navigation

/**
 * Logs the impressions of the consent screens.
 */
interface ImpressionLogger {
    fun logLearnMoreImpression()
    fun logTermsOptionsImpression()
    fun logTermsImpression()
    fun logPreferencesImpression()
    fun logAdsImpression()
    fun logPartnersImpression()
}
