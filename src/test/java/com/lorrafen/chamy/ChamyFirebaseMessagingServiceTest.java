/*
 * Checks the push path end to end: a hand-built Firebase messaging intent must resolve to
 * ChamyFirebaseMessagingService, and when delivered to it, the service must post a notification
 * carrying the message's title and body. Tapping that notification through UnityOutput must then
 * open the main activity, which reports the start to Unity as an open by push.
 */
package com.lorrafen.chamy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChamyFirebaseMessagingServiceTest {

    @Test
    public void remoteMessageIsPostedAndItsTapIsReportedAsOpenByPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The extras use Firebase's delivered-message key names, and the gcm.notification ones
        // carry the title, body and link. The intent is pinned to this package, so resolution
        // below looks only at the app's own manifest.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("google.message_id", "0:1700000000")
                .putExtra("google.sent_time", 1700000000000L)
                .putExtra("gcm.notification.title", "New pictures")
                .putExtra("gcm.notification.body", "Ten new pictures to paint")
                .putExtra("gcm.notification.link", "chamycoloring://main");
        // Asserting that the manifest routes the action to this service keeps the test from
        // passing when the real delivery route is broken.
        assertEquals(ChamyFirebaseMessagingService.class.getName(),
                app.getPackageManager().resolveService(message, 0).serviceInfo.name);
        // startCommand hands the intent to the service as the system would after create, with
        // flags 0 and start id 1.
        Robolectric.buildService(ChamyFirebaseMessagingService.class, message).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) throws an index error if the service posted nothing.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New pictures", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ten new pictures to paint", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The expected text includes a trailing space and newline, so the push event must reach
        // Unity with an empty parameter.
        String unity = UnityOutput.openFromNotification(notification);
        assertTrue(unity, unity.contains("UnitySendMessage MainManager OnOpenByPush \n"));
    }
}
