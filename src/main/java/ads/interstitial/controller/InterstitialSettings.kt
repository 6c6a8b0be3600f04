/*
 * Interstitial flags, kept in their own private preferences file and exposed as
 * RxSharedPreferences Preference objects so that callers can read, write or observe them.
 */
package ads.interstitial.controller

import android.content.Context
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences

internal class InterstitialSettings(context: Context) {

    private val preferences = RxSharedPreferences.create(
        context.getSharedPreferences("com.lorrafen.ads.INTERSTITIAL_SETTINGS", Context.MODE_PRIVATE)
    )

    /**
     * Whether an interstitial was ever shown on this device.
     */
    val wasInterstitialShown: Preference<Boolean> = preferences.getBoolean("was_interstitial_shown", false)
}
