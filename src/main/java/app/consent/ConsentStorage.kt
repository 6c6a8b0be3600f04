package app.consent

import android.content.Context
import app.utils.SingletonHolder
import com.f2prateek.rx.preferences2.RxSharedPreferences
import io.reactivex.Observable

/**
 * The user's consent, kept on the device. Whatever needs consent waits on [consent].
 */
class ConsentStorage private constructor(context: Context) {

    private val consentPreference = RxSharedPreferences.create(
        context.getSharedPreferences("com.lorrafen.consent.CONSENT_STORAGE", Context.MODE_PRIVATE)
    ).getBoolean("consent", false)

    fun setConsent(consent: Boolean) = consentPreference.set(consent)

    companion object : SingletonHolder<ConsentStorage, Context>(::ConsentStorage) {

        @JvmStatic
        override fun getInstance(): ConsentStorage = super.getInstance()

        /**
         * The consent now, then each change.
         */
        @JvmStatic
        val consent: Observable<Boolean>
            get() = Observable.defer { getInstance().consentPreference.asObservable() }
    }
}
