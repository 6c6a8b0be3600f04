/*
 * Runs as a background intent service that turns each incoming request into an AlarmManager
 * operation: a one-time alarm, a repeating alarm, or a cancel. onHandleIntent reads the isCancel
 * and isRepeating extras and hands the remaining extras to the matching method. Each scheduled
 * alarm wraps a broadcast intent aimed at TimedAlarm that carries the notification content as
 * extras, so the notification is built only when the alarm fires. A cancel rebuilds a pending
 * intent with the same target and request code used to schedule: the alarm id for one-time alarms
 * and 0 for the repeating one.
 */
package io.quanetra.push;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmCreator extends IntentService {

    /**
     * Fetched lazily by onHandleIntent. The set methods use it without a null check, so they rely
     * on onHandleIntent having run first on this instance; otherwise the exception is only printed
     * and no alarm is set.
     */
    AlarmManager alarmManager = null;

    public AlarmCreator() {
        super("AlarmCreator");
    }

    /**
     * Pending intents match on target and request code, not extras, so this bare intent finds the
     * alarm that setOneTimeAlarm scheduled under the same id.
     */
    public void cancelAlarm(int id) {
        try {
            Intent intent = new Intent(this, TimedAlarm.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            manager.cancel(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 0 pairs this with setRepeatingAlarm, which always schedules under code 0, so it
     * clears whatever repeating alarm was last set.
     */
    public void cancelRepeatingAlarm() {
        try {
            Intent intent = new Intent(this, TimedAlarm.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
            AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            manager.cancel(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

@Override
    public void onHandleIntent(Intent intent) {
        try {
            if (alarmManager == null)
                alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            // An intent with no extras makes getExtras return null, and the resulting exception
            // lands in the catch block at the end.
            boolean isCancel = intent.getExtras().getBoolean("isCancel");
            boolean isRepeating = intent.getExtras().getBoolean("isRepeating");

            if(isCancel)
            {
                if(isRepeating)
                {
                    cancelRepeatingAlarm();
                }else{
                    // A missing id extra reads as 1. Ids of 0 or below are skipped, which keeps
                    // one-time alarms off request code 0, the code the repeating alarm uses.
                    Integer id = intent.getIntExtra("id", 1);
                    if (id != null && id > 0) {
                        cancelAlarm(id);
                    }
                }
            }else
            {
                byte[] image = null;
                image = intent.getByteArrayExtra("image");
                long repeat = 0;
                long time =  intent.getLongExtra( "time", 0);
                String message = intent.getStringExtra("message");
                String title = intent.getStringExtra( "title");
                String unityClass = intent.getStringExtra("unityClass");
                boolean useSound = intent.getBooleanExtra("useSound", false);
                String soundName = intent.getStringExtra("soundName");
                boolean useVibration = intent.getBooleanExtra("useVibration", false);

                // PushManager sets isRepeating from repeat > 0, so a positive repeat comes here,
                // and this path does not use the id, localType or image extras.
                if (isRepeating) {
                    repeat = intent.getLongExtra("repeat", 0);
                    setRepeatingAlarm( title, message, time, repeat,unityClass,useSound, soundName,useVibration);
                } else {
                    Integer id = intent.getIntExtra("id", 1);
                    String localType = intent.getStringExtra("localType");
                    if (id != null && id > 0) {
                        // Only the image overload forwards the bytes, so TimedAlarm shows a big
                        // picture only when image bytes were sent.
                        if(image != null)
                            setOneTimeAlarm(  title, message,  time, id,unityClass,useSound, soundName,useVibration, localType, image);
                        else
                            setOneTimeAlarm(title, message, time, id,unityClass,useSound, soundName,useVibration, localType);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOneTimeAlarm(String title, String  message, long time, int id, String unityClass, boolean useSound, String  soundName, boolean useVibration, String  localType, byte[] image) {
        try {
            Intent intent = new Intent(this, TimedAlarm.class);

            intent.putExtra("unityClass", unityClass);
            intent.putExtra("useVibration", useVibration);
            intent.putExtra("useSound", useSound);
            intent.putExtra("soundName", soundName);
            intent.putExtra("message", message);
            intent.putExtra("title", title);
            intent.putExtra("id", id);
            intent.putExtra("localType", localType);
            intent.putExtra("image", image);

            // The id as request code keeps alarms with different ids apart; an alarm set again
            // with the same id takes the new extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            // time is in seconds. For example, a time of 30 schedules the broadcast 30,000 ms
            // after the current wall-clock time, and RTC_WAKEUP wakes the device for it.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time * 1000, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setRepeatingAlarm(String title, String message, long time, long repeat, String unityClass, boolean useSound, String soundName, boolean useVibration ) {
        try {
            // The fired notification is posted under id 0, which one-time alarms never use.
            int id = 0;
            Intent i = new Intent(this, TimedAlarm.class);
            i.putExtra("unityClass", unityClass);
            i.putExtra("useVibration", useVibration);
            i.putExtra("useSound", useSound);
            i.putExtra("soundName", soundName);
            i.putExtra("message", message);
            i.putExtra("title", title);
            i.putExtra("id", id);

            // FLAG_CANCEL_CURRENT drops any earlier pending intent under code 0, so the new extras
            // take effect. For example, time 10 and repeat 3600 fire first 10 s from now and then
            // every 3,600,000 ms.
            PendingIntent pi = PendingIntent.getBroadcast(this, 0, i,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + time * 1000,
                    repeat * 1000, pi);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Matches the image overload but leaves the image extra unset, so TimedAlarm gets null and
     * skips the big picture style.
     */
    public void setOneTimeAlarm(String title, String message, long time, int id, String unityClass, boolean useSound, String soundName, boolean useVibration, String  localType) {
        try {
            Intent intent = new Intent(this, TimedAlarm.class);
            intent.putExtra("unityClass", unityClass);
            intent.putExtra("useVibration", useVibration);
            intent.putExtra("useSound", useSound);
            intent.putExtra("soundName", soundName);
            intent.putExtra("message", message);
            intent.putExtra("title", title);
            intent.putExtra("id", id);
            intent.putExtra("localType", localType);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time * 1000, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
