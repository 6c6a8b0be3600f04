package app.consent

import android.app.Activity
import androidx.annotation.StringRes
import app.analytics.events.EventDecorator
import app.consent.navigation.ConsentNavigator
import com.lorrafen.chamy.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Reads the consent from [ConsentStorage] and opens the screens through the navigator on the main
 * thread, whatever thread calls.
 */
internal class ConsentProviderImpl(
    private val navigator: ConsentNavigator,
    private val topActivity: () -> Activity?,
    override val openSupportObservable: Observable<Unit>,
    private val consentParams: EventDecorator
) : ConsentProvider {

    override val consentObservable: Observable<Boolean>
        get() = ConsentStorage.consent

    override fun showTerms() = openBrowser(R.string.consent_terms_title, R.string.consent_terms_url)

    override fun showPrivacyPolicy() = openBrowser(R.string.consent_privacy_title, R.string.consent_privacy_url)

    override fun showPrivacySettings() = onMainThread { navigator.openPrivacySettings() }

    override fun consentParamsProvider(): EventDecorator = consentParams

    /**
     * The title and the address are app resources, read through the top activity.
     */
    private fun openBrowser(@StringRes title: Int, @StringRes url: Int) = onMainThread {
        topActivity()?.let { navigator.openBrowser(it.getString(title), it.getString(url)) }
    }

    private fun onMainThread(action: () -> Unit) {
        AndroidSchedulers.mainThread().scheduleDirect(action)
    }
}
