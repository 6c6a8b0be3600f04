/*
 * Wraps a FragmentContainerView that is both the root and the only bound view. No children are
 * looked up, so bind can fail only on a null or wrongly typed view.
 */
package app.ui.binding;

import android.view.View;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import java.util.Objects;

public final class FragmentHostBinding implements ViewBinding {
    public final FragmentContainerView container;

    public FragmentHostBinding(FragmentContainerView root, FragmentContainerView container) {
        this.container = container;
    }

    public FragmentContainerView getRoot() {
        return container;
    }

    public static FragmentHostBinding bind(View rootView) {
        Objects.requireNonNull(rootView, "rootView");
        // requireNonNull reports "rootView" on null; a view that is not a FragmentContainerView
        // throws ClassCastException.
        return new FragmentHostBinding((FragmentContainerView) rootView, (FragmentContainerView) rootView);
    }
}
