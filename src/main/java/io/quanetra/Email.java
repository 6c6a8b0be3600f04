package io.quanetra;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;

public class Email {

	private static FileWriter writer;

	public static void Send(Context context, String title, String address,
			String message, String logFilePath) {
		// null here only if building the File threw, and then sendIntentToGmailApp sends nothing.
		final File logFile = createFileWithContent(context, message,
				logFilePath);
		sendIntentToGmailApp(logFile, context, title, address, message);
	}

	public static void Send(Context context, String title, String address,
			String message) {
		try {
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TEXT, message);

			intent.setData(Uri.parse("mailto:" + address));
			// Needed for startActivity when context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(intent);
		} catch (Exception e) {
			// For example, ActivityNotFoundException when no app handles mailto: lands here.
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public static void SendError(Context context) {
		Toast.makeText(context, "You must give permission !!!",
				Toast.LENGTH_SHORT).show();
	}

	private static File createFileWithContent(Context context, String content,
			String logFilePath) {
		File temp = null;

		try {
			// Only wraps the path; nothing is created or written, and the toast just reports the
			// path.
			temp = new File(logFilePath);
			Toast.makeText(
					context,
					"Temporarily saved contents in "
							+ temp.getPath(),
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(context,
					"Unable create temp file. Check logcat for stackTrace",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

		return temp;
	}

	private static void sendIntentToGmailApp(File temp, Context context,
			String title, String address, String textDescription) {
		if (temp != null) {
			try {

				final Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
				intent.putExtra(Intent.EXTRA_TEXT, textDescription);
				intent.setData(Uri.parse("mailto:" + address));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"
						+ temp.getAbsoluteFile()));
				context.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
