/*
 * Shows native Android dialogs over the current Unity activity and sends the user's choice back to
 * a Unity object through UnitySendMessage, as an index string. One alert and one progress
 * indicator are held in static fields, and isDialogView records whether one is up so Unity can
 * poll IsShowDialog. Each show method stores its dialog and sets the flag after show() returns;
 * callbacks, HideDialog and ShowActivityIndicator(false) clear it again.
 */
package io.quanetra;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

public class DialogPlugin {

	public static ProgressDialog progressDialog;
	public static AlertDialog alertDialog;

	/**
	 * Shared by both dialog kinds, so closing either one clears it even while the other is still
	 * visible.
	 */
	private static boolean isDialogView = false;
	/**
	 * Callback target and cancel index of the current alert, recorded by ShowActionSheet and
	 * ShowDialog and reset to empty by HideDialog.
	 */
	private static String _gameobjectName = "";
	private static String _messageName = "";
	private static String _cancelIndex = "";

	/**
	 * dismiss() does not fire cancel listeners, so Unity gets no result message for an alert
	 * closed here.
	 */
	public static void HideDialog() {
		if (alertDialog != null) {
			isDialogView = false;
			alertDialog.dismiss();
			alertDialog = null;
			_gameobjectName = "";
			_messageName = "";
			_cancelIndex = "";
		}

		if (progressDialog != null) {
			isDialogView = false;
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public static boolean IsShowDialog() {
		return isDialogView;
	}

	public static void ShowActionSheet(String title, final int tintColor,
			final String[] items, final String gameobjectName,
			final String messageName) {
		// The last item is the cancel entry: items {"Camera","Gallery","Cancel"} gives cancelIndex
		// 2, lists "Camera" and "Gallery", and Cancel reports "2". An empty array makes this -1
		// and the array below throws NegativeArraySizeException.
		final int cancelIndex = items.length - 1;
		_gameobjectName = gameobjectName;
		_messageName = messageName;
		_cancelIndex = Integer.toString(cancelIndex);

		// The last item becomes the cancel button
		String[] extractedItems = new String[items.length - 1];
		for (int i = 0; i < extractedItems.length; i++) {
			extractedItems[i] = items[i];
		}

		alertDialog = new AlertDialog.Builder(UnityPlayer.currentActivity)
				.setTitle(title)
				.setItems(extractedItems,
						new DialogInterface.OnClickListener() {

							// which is the position in extractedItems, so 0 up to items.length -
							// 2, never equal to cancelIndex.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								isDialogView = false;
								alertDialog = null;
								UnityPlayer.UnitySendMessage(gameobjectName,
										messageName,
										Integer.toString(which));
							}
						})
				.setNegativeButton(items[items.length - 1],
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								isDialogView = false;
								alertDialog = null;
								// The cancel button and the back key or outside touch report the
								// same cancelIndex, so Unity cannot tell them apart.
								UnityPlayer.UnitySendMessage(gameobjectName,
										messageName,
										Integer.toString(cancelIndex));
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						isDialogView = false;
						alertDialog = null;
						UnityPlayer.UnitySendMessage(gameobjectName,
								messageName,
								Integer.toString(cancelIndex));
					}
				}).show();
		// show() returns before any click can run, so this true does not overwrite a callback's
		// false.
		isDialogView = true;
	}

	/**
	 * Asking to show while one exists only sets the flag again; asking to hide with none held does
	 * nothing.
	 */
	public static void ShowActivityIndicator(boolean show) {
		if (show) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(
						UnityPlayer.currentActivity);
				progressDialog.show();
				progressDialog.setCanceledOnTouchOutside(false);
				// Not cancelable by touch or back key, so only ShowActivityIndicator(false) or
				// HideDialog close it.
				progressDialog.setCancelable(false);
				progressDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// A newer indicator may already be shown in its place.
								if (dialog == progressDialog) {
									isDialogView = false;
									progressDialog = null;
								}
							}
						});
			}
			isDialogView = true;
		} else if (progressDialog != null) {
			isDialogView = false;
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The apply button reports "0" and the cancel button or the back key reports "1", which
	 * matches _cancelIndex.
	 */
	public static void ShowDialog(String title, String message,
			String btnCancel, String btnApply, final String gameObjectName,
			final String methodName) {
		_gameobjectName = gameObjectName;
		_messageName = methodName;
		_cancelIndex = "1";
		alertDialog = new AlertDialog.Builder(UnityPlayer.currentActivity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(btnApply,
						new DialogInterface.OnClickListener() {

							// Unlike the action sheet, these callbacks leave alertDialog set, so a
							// later HideDialog still dismisses it and resets the stored target.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								isDialogView = false;
								UnityPlayer.UnitySendMessage(gameObjectName,
										methodName, "0");
							}
						})
				.setNegativeButton(btnCancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								isDialogView = false;
								UnityPlayer.UnitySendMessage(gameObjectName,
										methodName, "1");
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						isDialogView = false;
						UnityPlayer.UnitySendMessage(gameObjectName,
								methodName, "1");
					}
				}).show();
		isDialogView = true;
	}

	/**
	 * Not stored in alertDialog, so HideDialog cannot close it, and nothing is sent to Unity. The
	 * dismiss listener clears the flag on every close path, including the back key.
	 */
	public static void ShowOneButtonDialog(String title, String message,
			String button) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				UnityPlayer.currentActivity);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isDialogView = false;
			}
		});
		builder.setTitle(title).setMessage(message)
				.setPositiveButton(button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isDialogView = false;
					}
				}).show();
		isDialogView = true;
	}

}
