/*
 * Plays short haptic pulses on the current activity's vibrator: fixed 25 ms and 50 ms pulses and a
 * custom one. API 26+ uses VibrationEffect one-shots; older versions take only the duration in
 * milliseconds and ignore amplitude.
 */
package io.quanetra;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayer;

public class Vibro {

	public static void PlayVibroRight() {
        Vibrator v = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            v.vibrate(VibrationEffect.createOneShot(25, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(25);
        }
    }

    public static void PlayVibroWrong() {
        Vibrator v = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            v.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(50);
        }
    }

    /**
     * On API 26+ amplitude must be 1 to 255 or VibrationEffect.DEFAULT_AMPLITUDE, and duration
     * positive, or createOneShot throws IllegalArgumentException.
     */
    public static void PlayVibroCustom(long duration, int amplitude) {
        Vibrator v = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            v.vibrate(VibrationEffect.createOneShot(duration, amplitude));
        } else {
            v.vibrate(duration);
        }
    }

    public static boolean IsVibroAvailable() {
        Vibrator v = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // False on devices without vibration hardware; the play methods do not check this first.
        return v.hasVibrator();
    }

}
