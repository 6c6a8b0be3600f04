/*
 * Wraps a layout whose root is a TextView. bind passes that one view for both text and label, so
 * both fields refer to the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.lib.consent.LayoutIds;

import java.util.Objects;

public final class TextPairBinding implements h.i0.a_2 {
    public final TextView text;

    public final TextView label;

    public TextPairBinding(TextView root, TextView label) {
        this.text = root;
        this.label = label;
    }

    public TextView getRoot() {
        return text;
    }

    public static TextPairBinding bind(View rootView) {
        Objects.requireNonNull(rootView, "rootView");
        // Passing rootView twice makes label identical to text; setting one changes what the other
        // shows.
        return new TextPairBinding((TextView) rootView, (TextView) rootView);
    }

    public static TextPairBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached and attached by hand only when attachToParent is true; a null parent
        // then throws at addView.
        View root = inflater.inflate(LayoutIds.textPair, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
