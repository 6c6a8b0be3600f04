/*
 * Shared harness for the ads tests. The constructor's order matters: the config is set first, then
 * the Unity message handler, then the activity, the badge API and AdsInit. That way init sees the
 * config, and every message from the start is captured as a "name params" string. The wait helpers
 * pump the Robolectric main looper, since tasks posted there run only when idled.
 */
package com.lorrafen.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorrafen.ads.unity.AdsPlugin;
import com.lorrafen.chamy.ChamyMainActivity;
import com.lorrafen.unity.UnityMessageSender;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ads.badge.BadgeApi;
import app.config.ConfigManager;
import app.consent.ConsentStorage;

/**
 * Starts the app's parts the ads module needs with an `ads` config, opens the main activity and
 * records what reaches Unity.
 */
final class AdsTestHost {

    /**
     * Messages arrive from other threads while tests iterate the list; a copy-on-write list allows
     * both.
     */
    final List<String> messages = new CopyOnWriteArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();

    AdsTestHost(String adsConfig) {
        // Tests pass only the inner ads object; it is wrapped under an "ads" key here.
        ConfigManager.Companion.getInstance(app).setConfig("{\"ads\":" + adsConfig + "}");
        UnityMessageSender.INSTANCE.setMessageHandler((name, params) -> messages.add(name + " " + params));
        Robolectric.buildActivity(ChamyMainActivity.class).setup();
        BadgeApi.initialize(app).subscribe();
        AdsPlugin.AdsInit("{\"logs\":true}");
    }

    /**
     * Returns only once the SDK has reported init, and fails the test after the wait limit.
     */
    void giveConsent() {
        ConsentStorage.getInstance().setConsent(true);
        awaitMessage("EASdkInitialized {}");
    }

    /**
     * For example, state("EAInterstitialStateChanged", "cached") gives EAInterstitialStateChanged
     * {"state":"cached"}.
     */
    static String state(String name, String state) {
        return name + " {\"state\":\"" + state + "\"}";
    }

    /**
     * The trailing space keeps a name from matching a longer name that starts with it.
     */
    List<String> named(String name) {
        List<String> result = new ArrayList<>();
        for (String message : messages) {
            if (message.startsWith(name + " ")) result.add(message);
        }
        return result;
    }

    void awaitMessage(String message) {
        awaitMessage(message, 1);
    }

    void awaitMessage(String message, int times) {
        // Up to 1000 rounds of idle(10), at least 10 s in all. Exact matches are counted, so a
        // test can wait for a second "cached".
        for (int i = 0; i < 1000 && count(message) < times; i++) idle(10);
        assertTrue(message + " not " + times + " times in " + messages, count(message) >= times);
    }

    private int count(String message) {
        int count = 0;
        for (String received : messages) if (received.equals(message)) count++;
        return count;
    }

    /**
     * Runs queued main-looper tasks, sleeps so background threads can post more, then runs those
     * too.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
