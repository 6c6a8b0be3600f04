/*
 * Exposes the consent provider to Unity as static calls: it opens the terms, privacy policy and
 * settings screens, reads the current consent, and forwards consent changes and support requests
 * to Unity as messages. ConsentInit and SubscribeOnConsentChanges start the stream subscriptions,
 * and each is guarded by its own AtomicBoolean so repeated calls add no second subscription.
 * Emissions are observed on the Unity single scheduler before the nested sender objects build and
 * send the messages.
 */
package com.lorrafen.consent2.unity

import app.consent.ConsentFactory
import app.consent.ConsentProvider
import app.consent.log.ConsentLog
import app.events.Event
import com.lorrafen.unity.UnityCallable
import com.lorrafen.unity.UnityMessage
import com.lorrafen.unity.UnitySchedulers
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("unused")
@UnityCallable
object ConsentPlugin {

    /**
     * Created once, when the object is first accessed, and shared by every call.
     */
    private val consent: ConsentProvider = ConsentFactory.create()
    private val subscribed = AtomicBoolean(false)
    private val supportSubscribed = AtomicBoolean(false)

    /**
     * Initialize the plugin.
     */
    @Suppress("unused")
    @UnityCallable
    @JvmStatic
    fun ConsentInit() {
        // Only the first call subscribes, so EContactSupport is sent once however often Unity
        // initializes the plugin.
        if (supportSubscribed.compareAndSet(false, true)) {
            consent.openSupportObservable
                .observeOn(UnitySchedulers.single())
                .subscribeBy(
                    onError = ContactSupportErrorLogger::logError,
                    onNext = ContactSupportMessageSender::sendContactSupportEvent

                )
        }
    }

    @Suppress("unused")
    @UnityCallable
    @JvmStatic
    fun ShowTerms() {
        consent.showTerms()
    }

    @Suppress("unused")
    @UnityCallable
    @JvmStatic
    fun ShowPrivacyPolicy() {
        consent.showPrivacyPolicy()
    }

    @Suppress("unused")
    @UnityCallable
    @JvmStatic
    fun ShowPrivacySettings() {
        consent.showPrivacySettings()
    }

    @Suppress("unused")
    @UnityCallable
    @JvmStatic
    fun HasConsent(): Boolean {
        // Blocks the calling thread until the consent stream yields a value; if the stream ends
        // without one, blockingFirst throws.
        return consent.consentObservable.blockingFirst()
    }

    @Suppress("unused")
    @UnityCallable
    @JvmStatic
    fun SubscribeOnConsentChanges() {
        if (subscribed.compareAndSet(false, true)) {
            consent.consentObservable
                .observeOn(UnitySchedulers.single())
                .subscribeBy(
                    onError = ConsentErrorLogger::logError,
                    onNext = ConsentChangeMessageSender::sendConsentEvent
                )
        }
    }

    @Suppress("unused")
    @UnityCallable
    @JvmStatic
    fun SendEventWithConsentParams(eventName: String) {
        // The consent params provider adds its parameters to the builder before the event is
        // created and sent.
        Event.EventBuilder(eventName)
            .apply { consent.consentParamsProvider().decorate(this) }
            .create()
            .send()
    }

    private object ContactSupportMessageSender {
        /**
         * The Unit payload carries no data, so each emission sends one message without parameters.
         */
        fun sendContactSupportEvent(unit: Unit) {
            UnityMessage("EContactSupport").send()
        }
    }

    private object ContactSupportErrorLogger {
        fun logError(throwable: Throwable) {
            ConsentLog.exception("Error received in stream EContactSupport", throwable)
        }
    }

    private object ConsentChangeMessageSender {
        /**
         * Each emitted value becomes one EConsent message, with the value stored in its consent
         * field.
         */
        fun sendConsentEvent(consent: Boolean) {
            UnityMessage("EConsent")
                .apply { put("consent", consent) }
                .send()
        }
    }

    private object ConsentErrorLogger {
        fun logError(throwable: Throwable) {
            ConsentLog.exception("Error received in stream EConsent", throwable)
        }
    }
}
