package app.badge.view;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

public class ScreenBounds {

    /**
     * Returns true only for a point inside the display, with both edges inclusive. For example, on
     * a 1080-wide screen x = 1080 passes and x = 1081 fails. A null context or a negative
     * coordinate returns false.
     */
    public static boolean isWithinScreen(@Nullable Context context, int x, int y) {
        if (context == null) {
            return false;
        }

        if (x < 0 || y < 0) {
            return false;
        }

        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (x <= metrics.widthPixels && y <= metrics.heightPixels);
    }
}
