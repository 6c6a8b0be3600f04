/*
 * Wraps a ConstraintLayout together with its notice TextView and accept Button, found by ID. bind
 * checks the two children in order and throws NullPointerException naming the first one that is
 * missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.lib.consent.ViewIds;

public final class ButtonTextBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final TextView sidesNoticesText;

    public final Button acceptButton;

    /**
     * Stores the views as given, with no checks; bind is the path that guarantees they are
     * non-null.
     */
    public ButtonTextBinding(ConstraintLayout rootLayout, ConstraintLayout root, TextView sidesNoticesText,
            Button acceptButton) {
        this.root = root;
        this.sidesNoticesText = sidesNoticesText;
        this.acceptButton = acceptButton;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static ButtonTextBinding bind(View root) {
        // This cast runs before any lookup, so a root that is not a ConstraintLayout throws
        // ClassCastException instead of the missing-view error.
        ConstraintLayout layout = (ConstraintLayout) root;
        int id = ViewIds.noticeText;
        TextView sidesNoticesText = root.findViewById(id);
        if (sidesNoticesText != null) {
            id = ViewIds.acceptButton;
            Button acceptButton = root.findViewById(id);
            if (acceptButton != null) {
                return new ButtonTextBinding(layout, layout, sidesNoticesText, acceptButton);
            }
        }
        // id still holds the last ID tried; with the notice text present but no accept button, the
        // message names ViewIds.acceptButton.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
