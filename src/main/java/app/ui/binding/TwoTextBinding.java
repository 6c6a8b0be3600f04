/*
 * Binds a ConstraintLayout root that must contain a title TextView and a secondary TextView.
 * inflate creates the layout, attaches it if asked, then binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.lib.consent.LayoutIds;
import app.lib.consent.ViewIds;

public final class TwoTextBinding implements h.i0.a_2 {
    public final ConstraintLayout root;

    public final TextView secondaryText;

    public TwoTextBinding(ConstraintLayout root, TextView titleText, TextView secondaryText) {
        this.root = root;
        this.secondaryText = secondaryText;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Both views must be present for bind to succeed; the root cast happens only after both are
     * found.
     */
    public static TwoTextBinding bind(View root) {
        // The nested ifs leave id at the first lookup that failed, so a missing title reports
        // ViewIds.titleText even if the secondary text is also missing.
        int id = ViewIds.titleText;
        TextView titleText = root.findViewById(id);
        if (titleText != null) {
            id = ViewIds.secondaryText;
            TextView secondaryText = root.findViewById(id);
            if (secondaryText != null) {
                return new TwoTextBinding((ConstraintLayout) root, titleText, secondaryText);
            }
        }
        // Thrown as NullPointerException with the resource name, for example when the secondary
        // text is absent.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * A null parent with attachToParent true throws NullPointerException at addView, before bind
     * runs.
     */
    public static TwoTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.twoText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
