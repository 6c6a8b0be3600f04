package io.quanetra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import io.quanetra.sharedialog.SaveIntoGalleryActivity;
import io.quanetra.sharedialog.ShareImageCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class Share {

	/**
	 * Copies in 1 KB chunks until read reports the end of the stream. Errors are logged under the
	 * tag "My" and rethrown; both streams are closed either way.
	 */
	private static void copyFileUsingFileStreams(File source, File dest)
			throws IOException {
		try (InputStream input = new FileInputStream(source);
				FileOutputStream output = new FileOutputStream(dest)) {
			byte[] buf = new byte[1024];
			int bytesRead;
			while ((bytesRead = input.read(buf)) > 0) {
				output.write(buf, 0, bytesRead);
			}
		} catch (Exception e) {
			Log.e("My", String.valueOf(e.getMessage()));
			throw e;
		}
	}

	// Allows file:// URIs to be passed to other apps on API 24+
	private static void disableDeathOnFileUriExposure() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				// Looked up by reflection since the method is hidden from the public SDK; any
				// failure is printed and ignored.
				Method disableDeathOnFileUriExposureMethod = StrictMode.class
						.getMethod("disableDeathOnFileUriExposure");
				disableDeathOnFileUriExposureMethod.invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean saveIntoGallery(String imagePath, String folder,
			String toastText) {
		disableDeathOnFileUriExposure();

		final Activity activity = UnityPlayer.currentActivity;
		File imageFolder = new File(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				folder);
		// The folder name becomes the file name: folder "MyGame" gives Pictures/MyGame.png, not a
		// directory, and an existing file there is overwritten.
		imageFolder = new File(imageFolder + ".png");
		File file = new File(imagePath);

		try {
			copyFileUsingFileStreams(file, imageFolder);
		} catch (IOException e) {
			// On a failed copy the media scan is skipped.
			return false;
		}

		final Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		final Uri contentUri = Uri.fromFile(imageFolder);

		Log.d("Unity", Environment.DIRECTORY_PICTURES + "\r\n" + contentUri);

		mediaScanIntent.setData(contentUri);
		// The scan broadcast lets gallery apps list the copy; true is returned once the copy
		// finished, independent of the scan.
		activity.sendBroadcast(mediaScanIntent);
		return true;
	}

	public static void share(String title, String subject, String body) {
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, body);
		Activity activity = UnityPlayer.currentActivity;
		if (activity != null) {
			activity.startActivity(Intent.createChooser(sendIntent, title));
		}
	}

	@SuppressLint("WrongConstant")
	public static void shareImage(String headline, String subject, String body,
			String rawUri, String intentAction) {
		disableDeathOnFileUriExposure();

		Activity activity = UnityPlayer.currentActivity;

		if (activity != null) {
			// rawUri is used as given; the read-grant flag matters only for content URIs.
			Uri imageUri = Uri.parse(rawUri);
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");
			share.putExtra("headline", headline);
			share.putExtra(Intent.EXTRA_SUBJECT, subject);
			share.putExtra(Intent.EXTRA_TEXT, body);
			share.putExtra(Intent.EXTRA_STREAM, imageUri);
			share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			activity.startActivity(Intent.createChooser(share, headline));
		}
	}

	@SuppressLint("WrongConstant")
	public static void shareImage(String headline, String subject, String body,
			String filepath) {
		Activity activity = UnityPlayer.currentActivity;

		if (activity == null) {
			return;
		}

		final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("image/png");
		sharingIntent.putExtra("headline", headline);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
		// getUriForFile throws IllegalArgumentException if the file lies outside the paths the
		// provider with this authority declares.
		final Uri imageUri = FileProvider
				.getUriForFile(UnityPlayer.currentActivity,
						"com.example.game.provider",
						new File(filepath));
		sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		Intent saveIntoGalleryIntent = new Intent(
				UnityPlayer.currentActivity,
				SaveIntoGalleryActivity.class);
		saveIntoGalleryIntent
				.putExtra(Intent.EXTRA_STREAM, imageUri);
		saveIntoGalleryIntent.putExtra(Intent.EXTRA_SUBJECT,
				subject);
		saveIntoGalleryIntent.putExtra(Intent.EXTRA_TEXT, body);
		saveIntoGalleryIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		String receivingAppName = "com.example.game";
		// getIdentifier returns 0 when this app has no ic_gallery drawable, leaving the entry
		// without an icon.
		int iconResId = activity.getResources().getIdentifier("ic_gallery",
				"drawable", activity.getPackageName());
		LabeledIntent labeledSaveIntoGalleryIntent = new LabeledIntent(
				saveIntoGalleryIntent, receivingAppName, "Save to gallery",
				iconResId);

		labeledSaveIntoGalleryIntent
				.setPackage("io.quanetra.sharedialog");
		// The labeled copy's EXTRA_STREAM is replaced by the plain path string, so the gallery
		// entry receives a String while the other share targets get the Uri.
		labeledSaveIntoGalleryIntent.putExtra(
				Intent.EXTRA_STREAM,
				filepath);
		labeledSaveIntoGalleryIntent.putExtra(Intent.EXTRA_SUBJECT,
				subject);
		labeledSaveIntoGalleryIntent.putExtra(Intent.EXTRA_TEXT, body);

		Intent callbackIntent = new Intent(UnityPlayer.currentActivity,
				ShareImageCallback.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls, updating
		// its extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				UnityPlayer.currentActivity, 0, callbackIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Intent createdChooseIntent;

		// The callback overload of createChooser exists from API 22; older devices get a chooser
		// without the chosen-target callback.
		if (Build.VERSION.SDK_INT >= 22) {
			createdChooseIntent = Intent.createChooser(sharingIntent, headline,
					pendingIntent.getIntentSender());
		} else {
			createdChooseIntent = Intent.createChooser(sharingIntent, headline);
		}

		// EXTRA_INITIAL_INTENTS lists the gallery entry ahead of the matched share targets.
		createdChooseIntent.putExtra(
				Intent.EXTRA_INITIAL_INTENTS, new LabeledIntent[] {
					labeledSaveIntoGalleryIntent
				});

		activity.startActivity(createdChooseIntent);
	}
}
