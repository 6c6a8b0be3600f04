package ads.analytics

import app.analytics.events.EventDecorator
import app.events.Event

/**
 * The screen the game last reported (SetAppScreen), added to the module's reports.
 */
internal class ScreenNameController : EventDecorator {

    @Volatile
    private var screenName: String? = null

    fun setScreenName(screenName: String?) {
        this.screenName = screenName
    }

    override fun decorate(builder: Event.EventBuilder) {
        builder.putString("screen", screenName)
    }
}
