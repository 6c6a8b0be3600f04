/*
 * Reads display facts from the current Unity activity: whether system auto-rotate is on, the
 * density scale, and the status bar height in pixels.
 */
package io.quanetra;

import android.app.Activity;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class Screen {

	public static boolean getEnableAutoRotation() {
		// A missing setting counts as rotation off.
		boolean result = false;
		try {
			if (Settings.System.getInt(
					UnityPlayer.currentActivity.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION) != 0) {
				result = true;
			}
		} catch (Settings.SettingNotFoundException e) {

		}
		return result;
	}

	public static float getScreenDensity() {
		Activity activity = UnityPlayer.currentActivity;
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Pixels per dp, e.g. 2.0 means a 10 dp view is 20 px.
		return metrics.density;
	}

	public static int HeightStatusBar() {
		Resources resources = UnityPlayer.currentActivity.getResources();
		int resourceId = resources.getIdentifier("status_bar_height", "dimen",
				"android");
		// Stays 0 when the platform has no status_bar_height dimension.
		int height = 0;
		if (resourceId > 0) {
			height = resources.getDimensionPixelSize(resourceId);
		}
		Log.d("HeightStatusBar", String.valueOf(height));
		return height;
	}
}
