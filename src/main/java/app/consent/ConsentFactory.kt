package app.consent

import app.analytics.events.EventDecorator
import app.consent.common.navigation.Navigator
import app.consent.navigation.AnalyticsImpressionLogger
import app.consent.navigation.ConsentNavigator
import app.consent.navigation.ConsentNavigatorImpl
import app.core.analytics.Analytics
import app.events.Event
import app.lib.consent.ViewIds
import app.lifecycle.activity.ActivityTracker
import com.lorrafen.consent2.ui.consent.ConsentActivity
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * Builds the consent parts once: every caller gets the same provider, so all share one navigator
 * and one consent state.
 */
object ConsentFactory {

    private val topActivity = { ActivityTracker.getActivityStateSource().topActivity }

    /**
     * Contact-support requests from the consent screens.
     */
    internal val supportRequests: Subject<Unit> = PublishSubject.create()

    /**
     * Adds the current consent to an event.
     */
    private val consentParams = object : EventDecorator {
        override fun decorate(eventBuilder: Event.EventBuilder) {
            eventBuilder.putString("consent", ConsentStorage.consent.blockingFirst())
        }
    }

    internal val fragmentNavigator = Navigator(topActivity, ConsentActivity::class.java, ViewIds.fragmentContainer)

    internal val navigator: ConsentNavigator by lazy {
        ConsentNavigatorImpl(fragmentNavigator, AnalyticsImpressionLogger(consentParams, Analytics.getInstance()))
    }

    private val provider: ConsentProvider by lazy {
        ConsentProviderImpl(navigator, topActivity, supportRequests, consentParams)
    }

    @JvmStatic
    fun create(): ConsentProvider = provider
}
