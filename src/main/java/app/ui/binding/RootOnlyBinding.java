/*
 * Wraps a ConstraintLayout as its own root, with no child lookups. bind fails only on a null view
 * or one that is not a ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Objects;

public final class RootOnlyBinding implements h.i0.a_2 {
    public final ConstraintLayout root;

    public RootOnlyBinding(ConstraintLayout root) {
        this.root = root;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static RootOnlyBinding bind(View rootView) {
        // A null view throws NullPointerException with message "rootView" before the cast.
        Objects.requireNonNull(rootView, "rootView");
        return new RootOnlyBinding((ConstraintLayout) rootView);
    }
}
