/*
 * Stateless insets listener that passes each view and its insets to WindowInsetsUtils.applyInsets.
 * It then returns the received insets as they came, and one shared INSTANCE serves every view.
 */
package app.safety.insets.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsConsumeFunction implements OnApplyWindowInsetsListener {

    @NonNull
    public static final InsetsConsumeFunction INSTANCE = new InsetsConsumeFunction();

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, @NonNull WindowInsetsCompat insets) {
        WindowInsetsUtils.applyInsets(v, insets);
        return insets;
    }
}
