/*
 * Binds a ConstraintLayout root with a title and a value TextView. inflate creates the layout and
 * calls bind, which throws NullPointerException naming the first missing ID.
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

public final class TwoLabelBinding implements h.i0.a_2 {
    public final ConstraintLayout root;

    public final TextView title;

    public final TextView value;

    public TwoLabelBinding(ConstraintLayout root, TextView title, TextView value) {
        this.root = root;
        this.title = title;
        this.value = value;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Looks up label then valueText; id is left at the failing lookup for the error message.
     */
    public static TwoLabelBinding bind(View rootView) {
        int id;
        missingId: {
            // The title field is looked up under ViewIds.label, not ViewIds.title.
            id = ViewIds.label;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // Shares ViewIds.valueText with LabelPairBinding and DetailRowBinding, each of which
            // looks it up in its own inflated layout.
            id = ViewIds.valueText;
            TextView value = rootView.findViewById(id);
            if (value == null) {
                break missingId;
            }

            return new TwoLabelBinding((ConstraintLayout) rootView, title, value);
        }
        // Reached only via break; if only the value view is missing, the message names
        // ViewIds.valueText.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static TwoLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching so that parent only supplies the layout params, then adds the
        // root itself when attachToParent is true.
        View root = inflater.inflate(LayoutIds.twoLabel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
