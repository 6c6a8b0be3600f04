package app.consent.ads.preferences

import androidx.fragment.app.Fragment

/**
 * The ads preferences of the consent request flow, which no job reaches.
 */
class PreferencesScreen : Fragment()
