package app.consent.request

import androidx.fragment.app.Fragment

// Screens of the consent request flow, which nothing in the app opens yet.

class ConsentFragment : Fragment()

class NativeFragment : Fragment()

class EasyKitFragment : Fragment()

/**
 * The page the consent request screen shows.
 */
sealed class ConsentPage {
    object Terms : ConsentPage()
    object TermsOptions : ConsentPage()
    object Ads : ConsentPage()
}
