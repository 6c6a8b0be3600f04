package app.consent.ads.partners

import androidx.fragment.app.Fragment

/**
 * The ads partners list of the consent request flow, which nothing in the app opens yet.
 */
class PartnersScreen : Fragment()
