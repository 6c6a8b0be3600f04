/*
 * Binds a settings layout: a ConstraintLayout root with a checkbox, an icon, two heading texts, an
 * actions row, three labels, value and detail texts, a switch, an extras container and four more
 * TextViews. inflate creates the tree and calls bind, which looks up sixteen children by ID in a
 * fixed order. bind throws NullPointerException naming the first one missing, and the root is cast
 * only once all sixteen are found.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.buildware.widget.indeterm.IndeterminateCheckBox;

import app.lib.consent.LayoutIds;
import app.lib.consent.ViewIds;

public final class SettingsBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final IndeterminateCheckBox checkBox;

    public final ImageView icon;

    /**
     * Looked up under ViewIds.heading.
     */
    public final TextView titleText;

    /**
     * Looked up under ViewIds.description.
     */
    public final TextView subtitleText;

    /**
     * Looked up under ViewIds.actions, the same ID DetailRowBinding uses for its actions
     * container.
     */
    public final LinearLayout row;

    public final TextView labelOne;

    public final TextView labelTwo;

    public final TextView labelThree;

    /**
     * Looked up under ViewIds.valueLabel, not ViewIds.valueText; footerText is the field bound
     * from ViewIds.valueText.
     */
    public final TextView valueText;

    /**
     * Looked up under ViewIds.detailLabel.
     */
    public final TextView detailText;

    public final SwitchCompat toggle;

    public final LinearLayout extras;

    public final TextView noteText;

    public final TextView hintText;

    public final TextView statusText;

    /**
     * Looked up under ViewIds.valueText, so code that takes field names for ID names will pick the
     * wrong view here.
     */
    public final TextView footerText;

    /**
     * Stores all seventeen references as given, with no checks; only bind ensures they are
     * non-null.
     */
    public SettingsBinding(ConstraintLayout root, IndeterminateCheckBox checkBox, ImageView icon,
            TextView titleText, TextView subtitleText, LinearLayout row, TextView labelOne,
            TextView labelTwo, TextView labelThree, TextView valueText, TextView detailText,
            SwitchCompat toggle, LinearLayout extras, TextView noteText, TextView hintText,
            TextView statusText, TextView footerText) {
        this.root = root;
        this.checkBox = checkBox;
        this.icon = icon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.row = row;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.valueText = valueText;
        this.detailText = detailText;
        this.toggle = toggle;
        this.extras = extras;
        this.noteText = noteText;
        this.hintText = hintText;
        this.statusText = statusText;
        this.footerText = footerText;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * The lookup order is checkBox, icon, heading, description, actions, labelOne, labelTwo,
     * labelThree, valueLabel, detailLabel, toggle, extras, note, hint, status, valueText; keep it
     * when adding views, since it decides which ID is reported.
     */
    public static SettingsBinding bind(View rootView) {
        int id;
        // Each failed lookup breaks out of this block with id set to the ID just tried; a full
        // success returns from inside, so the throw below runs only on a miss.
        missingId: {
            id = ViewIds.checkBox;
            // Assigning to IndeterminateCheckBox casts the found view, so a view of another type
            // under this ID throws ClassCastException rather than the missing-view error.
            IndeterminateCheckBox checkBox = rootView.findViewById(id);
            if (checkBox == null) {
                break missingId;
            }

            id = ViewIds.icon;
            ImageView icon = rootView.findViewById(id);
            if (icon == null) {
                break missingId;
            }

            id = ViewIds.heading;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.description;
            TextView subtitleText = rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.actions;
            LinearLayout row = rootView.findViewById(id);
            if (row == null) {
                break missingId;
            }

            id = ViewIds.labelOne;
            TextView labelOne = rootView.findViewById(id);
            if (labelOne == null) {
                break missingId;
            }

            id = ViewIds.labelTwo;
            TextView labelTwo = rootView.findViewById(id);
            if (labelTwo == null) {
                break missingId;
            }

            id = ViewIds.labelThree;
            TextView labelThree = rootView.findViewById(id);
            if (labelThree == null) {
                break missingId;
            }

            id = ViewIds.valueLabel;
            TextView valueText = rootView.findViewById(id);
            if (valueText == null) {
                break missingId;
            }

            id = ViewIds.detailLabel;
            TextView detailText = rootView.findViewById(id);
            if (detailText == null) {
                break missingId;
            }

            id = ViewIds.toggle;
            // As with the checkbox, the view under ViewIds.toggle must be a SwitchCompat or the
            // assignment's cast fails.
            SwitchCompat toggle = rootView.findViewById(id);
            if (toggle == null) {
                break missingId;
            }

            id = ViewIds.extras;
            LinearLayout extras = rootView.findViewById(id);
            if (extras == null) {
                break missingId;
            }

            id = ViewIds.note;
            TextView noteText = rootView.findViewById(id);
            if (noteText == null) {
                break missingId;
            }

            id = ViewIds.hint;
            TextView hintText = rootView.findViewById(id);
            if (hintText == null) {
                break missingId;
            }

            id = ViewIds.status;
            // If both hint and status are missing, the message names ViewIds.hint, since hint is
            // checked first.
            TextView statusText = rootView.findViewById(id);
            if (statusText == null) {
                break missingId;
            }

            // The last lookup; reaching the constructor below means all sixteen IDs resolved.
            id = ViewIds.valueText;
            TextView footerText = rootView.findViewById(id);
            if (footerText == null) {
                break missingId;
            }

            // Constructor arguments follow the field order, not the lookup order; for example,
            // valueText here is the view found under ViewIds.valueLabel.
            return new SettingsBinding((ConstraintLayout) rootView, checkBox, icon, titleText,
                    subtitleText, row, labelOne, labelTwo, labelThree, valueText, detailText, toggle,
                    extras, noteText, hintText, statusText, footerText);
        }
        // getResourceName turns the int ID into its resource name, which makes the message
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching so that parent only supplies the layout params; attaching is
        // done below only when requested.
        View root = inflater.inflate(LayoutIds.settings, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException here, and a
            // missing child then throws from bind after the root has been attached.
            parent.addView(root);
        }
        return bind(root);
    }
}
