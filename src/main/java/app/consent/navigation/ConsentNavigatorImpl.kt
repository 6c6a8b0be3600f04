/*
 * Drives consent-flow navigation and mirrors it in a back stack of screen class and parameter
 * pairs, which it uses to log impressions and to close groups of screens. Open methods push an
 * entry and then call navigate. navigate forwards the command to Navigator and logs an impression
 * for whatever entry is then on top. goBack pops the stack and sends a Back command. A back step
 * that can't move further, or a close that empties the whole stack, is emitted on backPressed for
 * the host to handle.
 */
package app.consent.navigation

import androidx.fragment.app.Fragment
import app.consent.ads.partners.PartnersScreen
import app.consent.ads.preferences.PreferencesScreen
import app.consent.ads.purpose.PurposeDetailsScreen
import app.consent.browser.BrowserScreen
import app.consent.common.navigation.BackPressable
import app.consent.common.navigation.NavigationCommand
import app.consent.common.navigation.Navigator
import app.consent.config.UiVariant
import app.consent.log.ConsentLog as Log
import app.consent.privacy.PrivacySettingsScreen
import app.consent.request.ConsentFragment
import app.consent.request.ConsentPage
import app.consent.request.EasyKitFragment
import app.consent.request.NativeFragment
import com.lorrafen.consent2.agreement.gdpr.vendorlist.PurposeData
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.ArrayDeque
import kotlin.reflect.KClass

class ConsentNavigatorImpl(
    private val navigator: Navigator,
    private val logger: ImpressionLogger
) : ConsentNavigator {

    /**
     * The head is the top screen, because push, peek and pop act on the first element. The second
     * value holds the page class for ConsentFragment entries and null for every other entry.
     */
    private val backStack: ArrayDeque<Pair<KClass<out Fragment>, Any?>> = ArrayDeque()
    /**
     * A PublishSubject replays nothing, so only subscribers present at the moment of emission get
     * the back-press signal.
     */
    private val backPressSubject: Subject<Unit> = PublishSubject.create()

    override val backPressed: Subject<Unit>
        get() = backPressSubject

    /**
     * The entry is pushed before navigate so that the impression lookup sees the new screen;
     * BrowserScreen itself logs nothing.
     */
    override fun openBrowser(title: String, url: String) {
        NavigationCommand.Open(BrowserScreen::class, arg = BrowserScreen.args(url, title))
            .also { command -> backStack.push(command.screen to null) }
            .also(::navigate)
    }

    /**
     * Resets only the mirrored stack; no navigation command or back-press event is sent.
     */
    override fun clear() {
        backStack.clear()
    }

    override fun openConsent() {
        NavigationCommand.Open(PreferencesScreen::class)
            .also { command -> backStack.push(command.screen to null) }
            .also(::navigate)
    }

    /**
     * Keeps a single ConsentFragment entry at the top or bottom of the stack and rewrites only its
     * page, without sending a navigation command. Example: with the stack [Preferences,
     * Consent(Terms)] listed top first and page Ads, the bottom case applies. The stack becomes
     * [Preferences, Consent(Ads)], and no impression is logged because that page is not on screen.
     */
    override fun setConsentPage(page: ConsentPage) {
        when {
            backStack.isEmpty() -> {
                backStack.addFirst(ConsentFragment::class to page::class)
                trackImpression(ConsentFragment::class, page::class)
            }
            backStack.peekFirst()?.first == ConsentFragment::class -> {
                backStack.removeFirst()
                backStack.addFirst(ConsentFragment::class to page::class)
                trackImpression(ConsentFragment::class, page::class)
            }
            backStack.peekLast()?.first == ConsentFragment::class -> {
                Log.warning("[ConsentNavigator] consent request fragment set while not being at the top of backstack. That situation normally should not happen, though backstack still will be in correct state.")
                backStack.removeLast()
                backStack.addLast(ConsentFragment::class to page::class)
            }
            else -> {
                Log.info("[ConsentNavigator] consent request fragment is expected to be either at the top or bottom of backstack. Navigation request is skipped")
            }
        }
    }

    override fun openPurposeDetails(purposeData: PurposeData) {
        NavigationCommand.Open(PurposeDetailsScreen::class, arg = PurposeDetailsScreen.args(purposeData))
            .also { command -> backStack.push(command.screen to null) }
            .also(::navigate)
    }

    /**
     * Nothing is pushed here, so navigate logs the impression of whatever entry is already on top,
     * if any.
     */
    override fun openUiVariant(uiVariant: UiVariant) {
        val screenClass = when (uiVariant) {
            UiVariant.NATIVE -> NativeFragment::class
            UiVariant.EASY_KIT -> EasyKitFragment::class
        }
        NavigationCommand.Open(screenClass)
            .also(::navigate)
    }

    override fun openPartners() {
        NavigationCommand.Open(PartnersScreen::class)
            .also { command -> backStack.push(command.screen to null) }
            .also(::navigate)
    }

    override fun openPrivacySettings() {
        NavigationCommand.Open(PrivacySettingsScreen::class)
            .also { command -> backStack.push(command.screen to null) }
            .also(::navigate)
    }

    override fun closeGroup(group: CloseGroup) {
        // When every screen on the stack belongs to the group, the whole flow is closed
        val closeWholeStack = backStack.all { getGroupOf(it.first) == group }
        // all is also true on an empty stack, so closing any group with nothing stacked emits
        // backPressed.
        if (closeWholeStack) {
            backStack.clear()
            backPressSubject.onNext(Unit)
            return
        }
        // Pops while the top belongs to the group. Example: with [Browser, Preferences, Consent]
        // listed top first, closing BROWSER pops Browser and stops at Preferences. The loop also
        // ends when goBack returns false on the last entry.
        while (backStack.isNotEmpty() && backStack.peek()?.first?.let(::getGroupOf) == group && goBack()) {
            // do nothing
        }
    }

    /**
     * A BackPressable current fragment handles the click itself; otherwise goBack either pops or,
     * on the last screen, emits backPressed.
     */
    override fun handleBackClick() {
        val fragment = navigator.currentFragment
        if (fragment is BackPressable) {
            Log.debug("[ConsentNavigator] $fragment screen processed click BackPressed ")
            fragment.onBackPressed()
        } else {
            goBack()
        }
    }

    /**
     * With one entry or none, no Back command is sent and the host is signalled instead. Returning
     * false is what lets the loop in closeGroup stop.
     */
    override fun goBack(): Boolean {
        return if (backStack.size > 1) {
            backStack.pop()
            navigate(NavigationCommand.Back)
            true
        } else {
            backPressSubject.onNext(Unit)
            false
        }
    }

    /**
     * The stack is read after the command, so callers must update backStack first; a Back command
     * logs the screen that the pop revealed.
     */
    private fun navigate(command: NavigationCommand) {
        navigator.navigate(command)
        backStack.peek()?.let { (screen, params) ->
            trackImpression(screen, params)
        }
    }

    /**
     * Screens outside the three groups, such as PurposeDetailsScreen, map to null and so never
     * match any group.
     */
    private fun getGroupOf(screen: KClass<out Fragment>): CloseGroup? {
        return when (screen) {
            ConsentFragment::class,
            PreferencesScreen::class,
            PartnersScreen::class -> {
                CloseGroup.CONSENT
            }
            PrivacySettingsScreen::class -> {
                CloseGroup.PRIVACY_SETTINGS
            }
            BrowserScreen::class -> {
                CloseGroup.BROWSER
            }
            else -> {
                Log.warning("[ConsentNavigator] fragment impression wasn't handled, class=$screen")
                null
            }
        }
    }

    private fun trackImpression(
        screen: KClass<out Fragment>,
        params: Any?
    ) {
        // Privacy-settings and browser screens are recognised but log nothing; any unlisted class
        // only produces a warning.
        when (screen) {
            ConsentFragment::class -> trackConsentPage(params)
            PrivacySettingsScreen::class -> Unit
            BrowserScreen::class -> Unit
            PreferencesScreen::class -> logger.logPreferencesImpression()
            PartnersScreen::class -> logger.logPartnersImpression()
            PurposeDetailsScreen::class -> logger.logLearnMoreImpression()
            else -> {
                Log.warning("[ConsentNavigator] fragment impression wasn't handled, class=$screen")
            }
        }
    }

    private fun trackConsentPage(params: Any?) {
        // params is the page KClass stored by setConsentPage, compared against each ConsentPage
        // subclass.
        when (params) {
            ConsentPage.Terms::class -> logger.logTermsImpression()
            ConsentPage.TermsOptions::class -> logger.logTermsOptionsImpression()
            ConsentPage.Ads::class -> logger.logAdsImpression()
            else -> {
                Log.warning("[ConsentNavigator] consent request fragment page wasn't handled, params=$params")
            }
        }
    }
}
