/*
 * Sets or clears FLAG_FULLSCREEN on an activity's window, which hides or restores the status bar.
 */
package sdk.common.ui;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Full-screen switches for an activity's window.
 */
public final class UiUtils {
    /**
     * No instances can be made; the class holds only static methods.
     */
    private UiUtils() {
    }

    public static void enterFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void exitFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
