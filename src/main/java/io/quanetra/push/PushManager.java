/*
 * Offers static entry points that pack a schedule or cancel request into intent extras and start
 * AlarmCreator with it; AlarmCreator then sets or clears the alarm. The extra keys must match the
 * names AlarmCreator reads, and any extra an overload leaves out falls back to the default
 * AlarmCreator reads it with. The FireNotification overloads choose a repeating or one-time alarm
 * from repeat, while the two cancel methods choose which kind to clear.
 */
package io.quanetra.push;

import android.content.Context;
import android.content.Intent;

public class PushManager {

    /**
     * The id must be one that was passed to FireNotification with a repeat of 0. AlarmCreator
     * ignores ids of 0 or below.
     */
    public static void CancelNotification(Context context, int id)
    {

        Intent i = new Intent(context, AlarmCreator.class);
        i.putExtra("isCancel", true);
        i.putExtra("isRepeating", false);
        i.putExtra("id", id);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(i);
    }
    /**
     * The repeating alarm is scheduled under one fixed request code, so no id is sent.
     */
    public static void CancelRepeatingNotification(Context context)
    {

        Intent i = new Intent(context, AlarmCreator.class);
        i.putExtra("isCancel", true);
        i.putExtra("isRepeating", true);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(i);
    }



    public static void FireNotification(Context context, String title, String message, long time, int id, String unityClass, boolean useSound, String  soundName, boolean useVibration, long repeat, String localType, byte[] image) {
        Intent i = new Intent(context, AlarmCreator.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("unityClass", unityClass);
        i.putExtra("useSound", useSound);
        i.putExtra("soundName", soundName);
        i.putExtra("useVibration", useVibration);
        i.putExtra("repeat", repeat);
        // For example, a repeat of 0 gives a one-time alarm keyed by id. A repeat of 86400 gives a
        // daily repeating alarm, and its id, localType and image go unused.
        i.putExtra("isRepeating", repeat > 0);
        i.putExtra("isCancel", false);
        i.putExtra("message", message);
        i.putExtra("title", title);
        i.putExtra("time", time);
        i.putExtra("id", id);
        i.putExtra("localType", localType);
        i.putExtra("image", image);
        context.startService(i);
    }

    @Deprecated
    public static void ScheduleRepeatingNotification(Context context, String title, String message, long time, long repeat, String unityClass) {
        Intent i = new Intent(context, AlarmCreator.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("unityClass", unityClass);
        i.putExtra("isRepeating", true);
        i.putExtra("isCancel", false);
        i.putExtra("message", message);
        i.putExtra("title", title);
        i.putExtra("repeat", repeat);
        i.putExtra("time", time);
        context.startService(i);
    }

    /**
     * Sends no soundName, so when useSound is true TimedAlarm falls back to the default
     * notification sound.
     */
    public static void FireNotification(Context context, String title, String message, long time, int id, String unityClass,boolean useSound, boolean useVibration, long repeat, String localType ) {
        Intent i = new Intent(context, AlarmCreator.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("unityClass", unityClass);
        i.putExtra("useSound", useSound);
        i.putExtra("useVibration", useVibration);
        i.putExtra("repeat", repeat);
        i.putExtra("isRepeating", (repeat > 0));
        i.putExtra("isCancel", false);
        i.putExtra("message", message);
        i.putExtra("title", title);
        i.putExtra("time", time);
        i.putExtra("id", id);
        i.putExtra("localType", localType);
        context.startService(i);

    }


    public static void FireNotification(Context context, String title, String message, long time, int id, String unityClass, boolean useSound, String  soundName, boolean useVibration, long repeat, String localType) {
        Intent i = new Intent(context, AlarmCreator.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("unityClass", unityClass);
        i.putExtra("useSound", useSound);
        i.putExtra("soundName", soundName);
        i.putExtra("useVibration", useVibration);
        i.putExtra("repeat", repeat);
        i.putExtra("isRepeating", (repeat > 0));
        i.putExtra("isCancel", false);
        i.putExtra("message", message);
        i.putExtra("title", title);
        i.putExtra("time", time);
        i.putExtra("id", id);
        i.putExtra("localType", localType);
        context.startService(i);
    }

    @Deprecated
    public static void FireNotification(Context context, String title, String message, long time, int id, String unityClass) {
        Intent i = new Intent(context, AlarmCreator.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("unityClass", unityClass);
        i.putExtra("isRepeating", false);
        i.putExtra("isCancel", false);
        i.putExtra("message", message);
        i.putExtra("title", title);
        i.putExtra("time", time);
        i.putExtra("id", id);
        context.startService(i);
    }


}
