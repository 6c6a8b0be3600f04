package app.consent.ads.partners

import androidx.fragment.app.Fragment

/**
 * The ads partners list of the consent request flow, which no job reaches.
 */
class PartnersScreen : Fragment()
