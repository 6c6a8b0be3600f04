/*
 * Window-insets listener that passes each view and its insets to AdWrapFrameLayout.applyInsets,
 * together with the wrapper given at construction. It then returns the received insets unchanged,
 * so it adds no consumption of its own.
 */
package app.safety.insets;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.lorrafen.ads.safety.adtracker.AdWrapFrameLayout;

public final class InsetsListener implements OnApplyWindowInsetsListener {

    @NonNull
    public final AdWrapFrameLayout adWrapper;

    public InsetsListener(@NonNull AdWrapFrameLayout adWrapper) {
        this.adWrapper = adWrapper;
    }

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, @NonNull WindowInsetsCompat insets) {
        AdWrapFrameLayout.applyInsets(adWrapper, v, insets);
        return insets;
    }
}
