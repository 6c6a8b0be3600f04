/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService; not the real SDK. A message
 * is delivered as the extras of the intent that starts the service ("google.message_id",
 * "google.sent_time", the data keys, and "gcm.notification.title" / "body" / "link" for its
 * notification part). A message with a notification part is shown, as FCM shows it while the app
 * is in the background: the tap opens the link (or the launcher activity) with the message's
 * other keys as extras. Any other message goes to onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

public class FirebaseMessagingService extends Service {
    private static final String NOTIFICATION = "gcm.notification.";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle data = intent != null ? intent.getExtras() : null;
        if (data != null) {
            if (data.containsKey(NOTIFICATION + "title") || data.containsKey(NOTIFICATION + "body")) {
                showNotification(data);
            } else {
                onMessageReceived(new RemoteMessage(data));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void showNotification(Bundle data) {
        String link = data.getString(NOTIFICATION + "link");
        Intent open = link != null
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(getPackageName())
                : getPackageManager().getLaunchIntentForPackage(getPackageName());
        Bundle extras = new Bundle(data);
        for (String key : data.keySet()) {
            if (key.startsWith(NOTIFICATION)) extras.remove(key);
        }
        open.putExtras(extras);
        int id = (int) SystemClock.uptimeMillis();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("messages", "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, new NotificationCompat.Builder(this, "messages")
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(data.getString(NOTIFICATION + "title"))
                .setContentText(data.getString(NOTIFICATION + "body"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, id, open, PendingIntent.FLAG_ONE_SHOT))
                .build());
    }
}
