package app.consent

import app.analytics.events.EventDecorator
import io.reactivex.Observable

/**
 * The consent as the app sees it, and the consent screens it can open.
 */
interface ConsentProvider {

    /**
     * Emits each time the user asks for contact with support from a consent screen.
     */
    val openSupportObservable: Observable<Unit>

    /**
     * The stored consent first, then each change.
     */
    val consentObservable: Observable<Boolean>

    fun showTerms()

    fun showPrivacyPolicy()

    fun showPrivacySettings()

    /**
     * Adds the consent params to an event.
     */
    fun consentParamsProvider(): EventDecorator
}
