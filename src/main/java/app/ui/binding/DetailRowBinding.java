/*
 * Binds a detail row layout: a ConstraintLayout root with an icon, a title, a subtitle, an actions
 * container and a detail TextView. inflate builds the view tree and then calls bind, which looks
 * up each child in a fixed order. bind throws NullPointerException naming the first missing ID,
 * and it casts the root only after every child has been found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.lib.consent.LayoutIds;
import app.lib.consent.ViewIds;

public final class DetailRowBinding implements h.i0.a_2 {
    public final ConstraintLayout root;

    public final ImageView icon;

    public final TextView title;

    public final TextView subtitle;

    public final LinearLayout actions;

    /**
     * Looked up under ViewIds.valueText, not under an ID named after the field.
     */
    public final TextView detailText;

    public DetailRowBinding(ConstraintLayout root, ImageView icon, TextView title, TextView subtitle,
            LinearLayout actions, TextView detailText) {
        this.root = root;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.actions = actions;
        this.detailText = detailText;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Lookups run icon, title, subtitle, actions, valueText; if several are missing, only the
     * first one in that order is reported.
     */
    public static DetailRowBinding bind(View rootView) {
        int id;
        // Each failed lookup breaks out of this labeled block with id set to the ID it just tried;
        // a full success returns from inside, so the throw below is reached only on a miss.
        missingId: {
            id = ViewIds.icon;
            ImageView icon = rootView.findViewById(id);
            if (icon == null) {
                break missingId;
            }

            id = ViewIds.title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            id = ViewIds.subtitle;
            TextView subtitle = rootView.findViewById(id);
            if (subtitle == null) {
                break missingId;
            }

            id = ViewIds.actions;
            LinearLayout actions = rootView.findViewById(id);
            if (actions == null) {
                break missingId;
            }

            id = ViewIds.valueText;
            TextView detailText = rootView.findViewById(id);
            if (detailText == null) {
                break missingId;
            }

            // The cast comes last, so a root of the wrong type with all children present throws
            // ClassCastException here.
            return new DetailRowBinding((ConstraintLayout) rootView, icon, title, subtitle, actions,
                    detailText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DetailRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attachToParent false so that parent supplies only the layout
        // params, and attaches by hand below.
        View root = inflater.inflate(LayoutIds.detailRow, parent, false);
        // With attachToParent true and a null parent, addView throws NullPointerException; bind
        // runs after the add, so a missing child throws after the root has already been attached.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
