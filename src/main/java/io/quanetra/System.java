/*
 * Gives Unity device and app facts through the current activity: advertising and Android IDs,
 * install date, locale, package checks, the app settings screen and toasts. The advertising ID is
 * looked up once and cached in static fields. Inside this package the class name hides
 * java.lang.System, which then needs its full name.
 */
package io.quanetra;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class System {

	private static String GAID = null;
	private static boolean requested = false;

	/**
	 * getAdvertisingIdInfo blocks and must run off the main thread. requested is set before the
	 * lookup, so a failure is never retried: later calls return the cached null, also after an
	 * unchecked exception escaped the first call.
	 */
	public static String GetAdid() {
		if (requested) {
			return GAID;
		}
		requested = true;
		try {
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient
					.getAdvertisingIdInfo(UnityPlayer.currentActivity);
			GAID = adInfo != null ? adInfo.getId() : null;
		} catch (IOException | GooglePlayServicesRepairableException
				| GooglePlayServicesNotAvailableException e) {
			GAID = null;
		}
		return GAID;
	}

	public static String GetAndroidId() {
		return android.provider.Settings.Secure.getString(
				UnityPlayer.currentActivity.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
	}

	public static String GetInstallDate() {
		try {
			PackageManager packageManager = UnityPlayer.currentActivity
					.getPackageManager();
			String applicationPackage = UnityPlayer.currentActivity
					.getPackageName();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					applicationPackage, 0);
			long firstInstallTime = packageInfo.firstInstallTime;
			Date date = new Date(firstInstallTime);
			// Formatted in the device's default time zone as a four-digit year, two-digit month
			// and day, joined by hyphens.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			return formatter.format(date);
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string means the package info could not be found.
			return "";
		}
	}

	public static String GetLocale() {
		String locale = Locale.getDefault().toString();
		// Locale strings such as "zh_TW" or "zh_HK_#Hant" both map to "zh_Hant"; "zh_CN" and every
		// other locale pass through unchanged.
		return (locale.toLowerCase().contains("zh_hk") || locale.toLowerCase()
				.contains("zh_tw")) ? "zh_Hant" : locale;
	}

	public static boolean LaunchPackageInstalled(String packageName) {
		PackageManager packageManager = UnityPlayer.currentActivity
				.getPackageManager();
		// null when the package is absent or has no launcher activity; unlike isPackageInstalled,
		// a hit also launches the app.
		Intent intent = packageManager.getLaunchIntentForPackage(packageName);
		if (intent != null) {
			UnityPlayer.currentActivity.startActivity(intent);
			return true;
		}
		return false;
	}

	public static void OpenAppSettings() {
		Intent intent = new Intent();
		intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package",
				UnityPlayer.currentActivity.getPackageName(), null);
		intent.setData(uri);
		UnityPlayer.currentActivity.startActivity(intent);
	}

	public static void Toast(final String message, final boolean isLong) {
		// Toasts must be created on the UI thread, and callers may be on another thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int duration;

				if (isLong) {
					duration = Toast.LENGTH_LONG;
				} else {
					duration = Toast.LENGTH_SHORT;
				}

				Toast.makeText(UnityPlayer.currentActivity, message, duration)
						.show();
			}
		});
	}

	public static boolean isPackageInstalled(String packagename) {
		return isPackageInstalled(packagename,
				UnityPlayer.currentActivity.getPackageManager());
	}

	private static boolean isPackageInstalled(String packagename,
			PackageManager packageManager) {
		try {
			// Flags 0 fetches no extra details; only whether the lookup throws matters.
			packageManager.getPackageInfo(packagename, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
