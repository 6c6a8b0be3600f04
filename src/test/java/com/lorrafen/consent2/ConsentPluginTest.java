/*
 * Exercises the ConsentPlugin calls Unity makes while a ChamyMainActivity runs. Each Show call
 * queues work on the main looper that starts ConsentActivity, and openHost then builds that
 * activity by hand because Robolectric only records the start. Unity messages go through a handler
 * on UnityMessageSender into a queue that tests read with a timeout. The tests cover browser pages
 * with back navigation, the support link, and the consent switch. The switch must notify Unity,
 * persist the choice, release the waiting ads initialization and add the consent flag to analytics
 * events.
 */
package com.lorrafen.consent2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import ads.badge.BadgeApi;

import com.lorrafen.chamy.ChamyMainActivity;
import com.lorrafen.chamy.R;
import com.lorrafen.chamy.UnityOutput;
import com.lorrafen.consent2.ui.consent.ConsentActivity;
import com.lorrafen.consent2.unity.ConsentPlugin;
import com.lorrafen.unity.UnityMessageSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.observers.TestObserver;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ConsentPluginTest {

    /**
     * The handler set in startGame fills this queue with "name params" strings. The blocking queue
     * lets nextUnityMessage wait up to five seconds for a message instead of failing if it is not
     * there yet.
     */
    private final BlockingQueue<String> unity = new LinkedBlockingQueue<>();
    private ChamyMainActivity game;
    private ActivityController<ConsentActivity> host;
    /**
     * Observes ads initialization, which the consent test expects to stay incomplete until consent
     * is given.
     */
    private TestObserver<Void> adsInit;

    @Before
    public void startGame() {
        // The handler is set before the activity starts, so no message sent during setup escapes
        // the queue.
        UnityMessageSender.setMessageHandler((name, params) -> unity.add(name + " " + params));
        // As ChamyApplication starts the ads manager, which starts the consent storage it waits on.
        adsInit = BadgeApi.initialize(RuntimeEnvironment.getApplication()).test();
        game = Robolectric.buildActivity(ChamyMainActivity.class).setup().get();
    }

    @After
    public void closeHost() {
        // Only tests that opened a consent screen have a host to destroy.
        if (host != null) {
            host.destroy();
        }
    }

    /** Runs what a plugin call posted to the main thread, then the consent host it started. */
    private ConsentActivity openHost() {
        // The plugin call only queued its work, so nothing has been started until the main looper
        // is idled.
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Fails here if the plugin started some other screen, before the intent is used to build
        // the host.
        assertEquals(ConsentActivity.class.getName(), intent.getComponent().getClassName());
        host = Robolectric.buildActivity(ConsentActivity.class, intent).setup();
        // Idling again runs work the host queued while starting, so the caller inspects a settled
        // screen.
        shadowOf(getMainLooper()).idle();
        return host.get();
    }

    private String loadedUrl(ConsentActivity activity) {
        // Robolectric's WebView shadow keeps the last URL passed to loadUrl, and that URL is what
        // these checks compare.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private String nextUnityMessage() throws InterruptedException {
        return unity.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void termsAndPrivacyPolicyOpenTheirAddressesInTheBrowser() {
        ConsentPlugin.ShowTerms();
        ConsentActivity activity = openHost();
        assertEquals("https://vendor.example/terms", loadedUrl(activity));
        assertEquals("Terms of Use", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());

        // The second page loads into the host that is already running, with no new activity, so
        // only the looper is idled.
        ConsentPlugin.ShowPrivacyPolicy();
        shadowOf(getMainLooper()).idle();
        assertEquals("https://vendor.example/privacy", loadedUrl(activity));

        // Back returns to the terms, then leaves the consent screens.
        activity.onBackPressed();
        // Back first returns to the previous page and finishes the activity only when no earlier
        // page is left.
        shadowOf(getMainLooper()).idle();
        assertEquals("https://vendor.example/terms", loadedUrl(activity));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void supportLinkInTheBrowserReachesUnityAsContactSupport() throws Exception {
        ConsentPlugin.ConsentInit();
        ConsentPlugin.ShowTerms();
        ConsentActivity activity = openHost();
        WebView web = activity.findViewById(R.id.webView);

        // Returning false lets the web view load ordinary pages itself. The action scheme is
        // handled by the app, which sends EContactSupport with empty params and closes the screen.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://vendor.example/faq"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "action://support"));
        assertEquals("EContactSupport {}", nextUnityMessage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choiceSavedInPrivacySettingsReachesUnityAndIsKept() throws Exception {
        ConsentPlugin.SubscribeOnConsentChanges();
        // Subscribing delivers the current choice at once, which is false before any choice is
        // made.
        assertEquals("EConsent {\"consent\":false}", nextUnityMessage());
        assertFalse(ConsentPlugin.HasConsent());

        ConsentPlugin.ShowPrivacySettings();
        ConsentActivity activity = openHost();
        SwitchCompat consent = activity.findViewById(R.id.toggle);
        assertFalse(consent.isChecked());
        shadowOf(getMainLooper()).idle();
        // Ads initialization must still be waiting while consent has not been given.
        assertEquals(0, adsInit.completions());
        // Clicking the switch turns it on, which counts as giving consent.
        consent.performClick();

        assertEquals("EConsent {\"consent\":true}", nextUnityMessage());
        assertTrue(ConsentPlugin.HasConsent());
        // Initialization may finish on another thread, so this polls every 10 ms for up to 1000
        // rounds, about ten seconds, idling the looper each round in case completion is posted
        // there.
        for (int i = 0; i < 1000 && adsInit.completions() == 0; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        adsInit.assertComplete();
        // Kept in the app's preferences, which the next start reads.
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.lorrafen.consent.CONSENT_STORAGE", Context.MODE_PRIVATE)
                .getBoolean("consent", false));
        // The analytics call prints its log line to standard output, so it is captured like Unity
        // output, and the saved consent appears as an event parameter.
        try (UnityOutput firebase = new UnityOutput()) {
            ConsentPlugin.SendEventWithConsentParams("level_start");
            assertTrue(firebase.text(), firebase.text().contains("FirebaseAnalytics logEvent level_start {consent=true}"));
        }
        // With only one page open, back finishes the screen directly.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
