/*
 * Redirects System.out into an in-memory buffer from construction until close, so tests can read
 * the UnitySendMessage and analytics lines printed during a step. It is used with
 * try-with-resources, which puts the previous stream back. openFromNotification reuses the same
 * capture around starting the activity a notification tap leads to.
 */
package com.lorrafen.chamy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Records what the Unity player stand-in prints for UnitySendMessage while a test runs.
 */
public class UnityOutput implements AutoCloseable {
    /**
     * The stream in place at construction is what close restores. Captures do not stack: while an
     * inner one is open, an outer buffer receives nothing.
     */
    private final PrintStream original = System.out;
    private final ByteArrayOutputStream recorded = new ByteArrayOutputStream();

    public UnityOutput() {
        // Autoflush pushes each println into the buffer at once, so text() sees it without an
        // explicit flush.
        System.setOut(new PrintStream(recorded, true));
    }

    /**
     * Taps the notification, checks that it opens ChamyMainActivity, opens it and returns what
     * Unity hears.
     */
    public static String openFromNotification(Notification notification) throws PendingIntent.CanceledException {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records the activity start caused by the PendingIntent instead of launching
        // it, so the intent is read back from the application shadow.
        notification.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(ChamyMainActivity.class.getName(),
                app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        try (UnityOutput unity = new UnityOutput()) {
            Robolectric.buildActivity(ChamyMainActivity.class, tap).setup();
            return unity.text();
        }
    }

    public String text() {
        // Decodes with the platform default charset and returns everything recorded since
        // construction, not only text added since the last call.
        return recorded.toString();
    }

    @Override
    public void close() {
        System.setOut(original);
    }
}
