/*
 * Binds a ConstraintLayout root with a title TextView and a value TextView, found by ID. inflate
 * creates the layout, attaches it if asked, then calls bind. bind throws NullPointerException
 * naming the first ID it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.lib.consent.LayoutIds;
import app.lib.consent.ViewIds;

public final class LabelPairBinding implements h.i0.a_2 {
    public final ConstraintLayout root;

    public final TextView titleText;

    public final TextView valueText;

    public LabelPairBinding(ConstraintLayout root, TextView titleText, TextView valueText) {
        this.root = root;
        this.titleText = titleText;
        this.valueText = valueText;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static LabelPairBinding bind(View rootView) {
        int id;
        // A failed lookup breaks out with id set to the ID just tried, and the code after the
        // block uses it for the error.
        missingId: {
            id = ViewIds.title;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            // Checked only after the title is found, so with both views missing the message names
            // ViewIds.title.
            id = ViewIds.valueText;
            TextView valueText = rootView.findViewById(id);
            if (valueText == null) {
                break missingId;
            }

            // The root is cast only after both children are found; a non-ConstraintLayout root
            // then throws ClassCastException.
            return new LabelPairBinding((ConstraintLayout) rootView, titleText, valueText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LabelPairBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached so parent only supplies the layout params; attachToParent then adds it
        // manually.
        View root = inflater.inflate(LayoutIds.labelPair, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException at addView.
            parent.addView(root);
        }
        return bind(root);
    }
}
