/*
 * Returns the activity's window content frame (android.R.id.content) typed as a FrameLayout.
 * Returns null when the activity is null.
 */
package app.badge.view;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class ContentViewFinder {

    @Nullable
    public static FrameLayout findContentLayout(@Nullable Activity activity) {
        if (activity == null) {
            return null;
        }

        return activity.findViewById(android.R.id.content);
    }
}
