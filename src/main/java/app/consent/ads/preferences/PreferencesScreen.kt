package app.consent.ads.preferences

import androidx.fragment.app.Fragment

/**
 * The ads preferences of the consent request flow, which nothing in the app opens yet.
 */
class PreferencesScreen : Fragment()
