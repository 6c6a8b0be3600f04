/*
 * Declares the consent flow's navigation operations: opening each screen, swapping the consent
 * page, closing a screen group, and going back, which reports whether it moved.
 */
package app.consent.navigation

import app.consent.config.UiVariant
import app.consent.request.ConsentPage
import com.lorrafen.consent2.agreement.gdpr.vendorlist.PurposeData

interface ConsentScreens {

    fun openBrowser(title: String, url: String)

    fun openConsent()

    fun setConsentPage(page: ConsentPage)

    fun openPurposeDetails(purposeData: PurposeData)

    fun openUiVariant(uiVariant: UiVariant)

    fun openPartners()

    fun openPrivacySettings()

    fun closeGroup(group: CloseGroup)

    fun goBack(): Boolean
}
