/*
 * Receives the broadcast that an AlarmCreator alarm fires and turns its extras into a posted
 * notification. It sets up a notification channel on newer Android versions, reads the text,
 * sound, vibration, image and id extras, and builds the notification with NotificationCompat. The
 * id keys both the tap action's pending intent and the posted notification, so a later alarm with
 * the same id replaces the earlier one on screen. A tap opens whatever activity handles the app's
 * deep-link URI, with localType as a query parameter.
 */
package io.quanetra.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class TimedAlarm extends BroadcastReceiver {


    private String unityClass;
    NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // From Android O a notification must name a channel. Creating the same channel id
            // again on every alarm does not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel channel = new NotificationChannel("channel", "Channel Notification", importance);
                notificationManager.createNotificationChannel(channel);
            }

            unityClass = intent.getStringExtra("unityClass");
            String text = intent.getStringExtra("message");
            String title = intent.getStringExtra("title");
            boolean useSound = intent.getBooleanExtra("useSound", false);
            String  soundName = intent.getStringExtra("soundName");
            boolean useVibration = intent.getBooleanExtra("useVibration", false);
            String  localType = intent.getStringExtra("localType");
            // Repeating alarms arrive with id 0, and a missing id reads as 1.
            int id = intent.getIntExtra("id", 1);
            byte[] byteArray = intent.getByteArrayExtra("image");
            Bitmap bmp = null;
            if(byteArray != null)
                bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            else
                Log.e("My", "LocalNotificationWrapper byteArray is null");

            Intent notificationIntent = new Intent();

            notificationIntent.setData(Uri.parse("chamycoloring://main?localType=" + localType));

            // Using the alarm id as the request code gives each notification its own tap intent
            // even when the URIs match.
            PendingIntent contentIntent = PendingIntent.getActivity(context, id, notificationIntent, 0);

            NotificationCompat.Builder nb;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                nb = new NotificationCompat.Builder(context, "channel");
            else
                nb = new NotificationCompat.Builder(context);

            nb.setAutoCancel(true);
            nb.setContentTitle(title);

            nb.setContentText(text);
            nb.setContentIntent(contentIntent);
            // getIdentifier looks icons up by name at run time and returns 0 when none exists, so
            // the large icon is set only when it is found.
            nb.setSmallIcon(context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName()));
            int largeIcon = context.getResources().getIdentifier("ic_launcher_large", "drawable", context.getPackageName());
            if(largeIcon > 0)
                nb.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));

            Uri soundUri = null;
            if(useSound && soundName != null)
            {
                // A named sound plays the raw resource of that name, addressed by its numeric
                // resource id in an android.resource URI. Without a name, useSound falls back to
                // the default notification sound.
                int sound = context.getResources().getIdentifier(soundName, "raw", context.getPackageName());
                soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + sound);
                nb.setSound(soundUri);
            }
            else if (useSound)
            {
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                nb.setSound(soundUri, AudioManager.STREAM_NOTIFICATION);
            }



            // The pattern waits 1000 ms, then vibrates for 1000 ms.
            if (useVibration)
                nb.setVibrate(new long[]{1000, 1000});

            if(bmp != null) {
                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                style.bigPicture(bmp);
                nb.setStyle(style);

            }else
            {
                Log.e("My", "LocalNotificationWrapper bmp is null");
            }


            // Green light, 3000 ms on and 3000 ms off.
            nb.setLights(Color.GREEN,3000,3000);


            notificationManager.notify(id, nb.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
