/*
 * Robolectric tests of local notifications. PushManager queues requests as started services; the
 * test runs each one through AlarmCreator, which schedules alarms on AlarmManager. Firing an alarm
 * sends its PendingIntent, and after the main looper is idled the notification must be posted. The
 * helpers share one application and its NotificationManager across these steps.
 */
package io.quanetra.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.lorrafen.chamy.UnityOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.ByteArrayOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Plays Android's part: runs each request PushManager sent to AlarmCreator. */
    private void runAlarmCreator() {
        Intent request;
        // getNextStartedService removes the request it returns, so the loop runs every queued
        // request once, in the order they were sent.
        while ((request = shadowOf(app).getNextStartedService()) != null) {
            // handleIntent runs the service's work on the test thread, so the alarm is scheduled
            // when the call returns.
            Robolectric.buildIntentService(AlarmCreator.class, request).create().handleIntent();
        }
    }

    private List<ScheduledAlarm> scheduled() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** The alarm clock goes off: the alarm's PendingIntent is sent and its broadcast delivered. */
    private void fire(ScheduledAlarm alarm) {
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        // The alarm's broadcast is delivered on the main looper, so the notification only exists
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification posted(int id) {
        // Null while no notification with this id is posted.
        return shadowOf(notifications).getNotification(id);
    }

    @Test
    public void notificationIsPostedAtItsTimeAndItsTapReportsTheLocalType() throws Exception {
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 bitmap encoded as PNG; its bytes, passed last, are expected to become the
        // notification's EXTRA_PICTURE.
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        long start = System.currentTimeMillis();
        // The delay is in seconds: 60 gives a trigger 60_000 ms after the call, which the check
        // below bounds between start and now.
        PushManager.FireNotification(app, "Your picture", "Come and paint", 60, 5, "Push", true, null, true, 0, "daily", png.toByteArray());
        runAlarmCreator();

        ScheduledAlarm alarm = scheduled().get(0);
        assertTrue(alarm.triggerAtTime >= start + 60_000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60_000);
        // Nothing may be posted before the alarm fires.
        assertNull(posted(5));
        fire(alarm);
        Notification notification = posted(5);
        assertEquals("channel", notification.getChannelId());
        assertEquals("Your picture", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come and paint", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));

        // "daily" from the FireNotification call must come back in the OnOpenByLocal message when
        // the notification is opened.
        String unity = UnityOutput.openFromNotification(notification);
        assertTrue(unity, unity.contains("UnitySendMessage MainManager OnOpenByLocal daily"));
    }

    @Test
    public void notificationScheduledAgainWithItsIdShowsTheNewText() {
        PushManager.FireNotification(app, "Old", "First text", 60, 8, "Push");
        runAlarmCreator();
        PushManager.FireNotification(app, "New", "Second text", 60, 8, "Push");
        runAlarmCreator();

        // Scheduling id 8 a second time replaces the first alarm, so only one remains and it posts
        // the new title.
        assertEquals(1, scheduled().size());
        fire(scheduled().get(0));
        assertEquals("New", posted(8).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void repeatingNotificationComesBackUntilCanceledAndCanceledOneIsNotPosted() {
        PushManager.ScheduleRepeatingNotification(app, "Daily", "A new picture", 10, 3600, "Push");
        PushManager.FireNotification(app, "Once", "Soon", 60, 7, "Push");
        // Requests run in order, so id 7's alarm is scheduled and then canceled, leaving only the
        // repeating one.
        PushManager.CancelNotification(app, 7);
        runAlarmCreator();

        assertEquals(1, scheduled().size());
        ScheduledAlarm first = scheduled().get(0);
        fire(first);
        assertEquals("Daily", posted(0).extras.getString(Notification.EXTRA_TITLE));
        // Clearing the posted notifications makes the posted(0) check below prove that the second
        // firing posted again.
        notifications.cancelAll();
        ScheduledAlarm next = scheduled().get(0);
        // The interval is in seconds: 3600 puts the next alarm 3_600_000 ms after the first.
        assertEquals(first.triggerAtTime + 3_600_000, next.triggerAtTime);
        fire(next);
        assertNotNull(posted(0));
        assertNull(posted(7));

        PushManager.CancelRepeatingNotification(app);
        runAlarmCreator();
        // Canceling the repeating notification must leave no alarm scheduled.
        assertTrue(scheduled().isEmpty());
    }
}
