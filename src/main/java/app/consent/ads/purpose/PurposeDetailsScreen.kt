package app.consent.ads.purpose

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorrafen.consent2.agreement.gdpr.vendorlist.PurposeData

/**
 * The details of a vendor-list purpose, in the consent request flow, which nothing in the app opens yet.
 */
class PurposeDetailsScreen : Fragment() {

    companion object {
        fun args(purposeData: PurposeData) = Bundle().apply { putSerializable("purpose", purposeData) }
    }
}
