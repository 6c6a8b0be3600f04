/*
 * Wraps a layout whose root is itself a TextView, so text is both the root and the bound view.
 * bind does no child lookups and fails only on a null view or a root of the wrong type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.lib.consent.LayoutIds;

import java.util.Objects;

public final class SingleTextBinding implements h.i0.a_2 {
    public final TextView text;

    public SingleTextBinding(TextView root, TextView textView) {
        this.text = root;
    }

    public TextView getRoot() {
        return text;
    }

    public static SingleTextBinding bind(View rootView) {
        // Null is rejected with message "rootView"; a non-TextView root throws ClassCastException
        // in the cast below.
        Objects.requireNonNull(rootView, "rootView");
        return new SingleTextBinding((TextView) rootView, (TextView) rootView);
    }

    public static SingleTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so parent only supplies the layout params.
        View root = inflater.inflate(LayoutIds.singleText, parent, false);
        // parent carries no nullability annotation, but a null parent here throws
        // NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
