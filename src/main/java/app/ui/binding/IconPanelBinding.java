/*
 * Binds an icon panel: a ConstraintLayout root holding an image, a fragment host, a header bar and
 * a divider. The fragment host and the header bar are themselves wrapped through
 * FragmentHostBinding.bind and RootOnlyBinding.bind. inflate creates the tree and passes it to
 * bind, which reports the first missing child by its resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.lib.consent.LayoutIds;
import app.lib.consent.ViewIds;

public final class IconPanelBinding implements h.i0.a_2 {
    public final ConstraintLayout root;

    public final ImageView icon;

    public final FragmentHostBinding fragmentHost;

    public final RootOnlyBinding headerBar;

    public final View divider;

    public IconPanelBinding(ConstraintLayout root, ImageView icon, FragmentHostBinding fragmentHost,
            RootOnlyBinding headerBar, View divider) {
        this.root = root;
        this.icon = icon;
        this.fragmentHost = fragmentHost;
        this.headerBar = headerBar;
        this.divider = divider;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Checks image, fragmentContainer, headerBar, divider in that order; id is left at the failing
     * lookup for the message.
     */
    public static IconPanelBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The icon field is looked up under ViewIds.image.
            id = ViewIds.image;
            ImageView icon = rootView.findViewById(id);
            if (icon == null) {
                break missingId;
            }

            id = ViewIds.fragmentContainer;
            View fragmentHostView = rootView.findViewById(id);
            if (fragmentHostView == null) {
                break missingId;
            }
            // FragmentHostBinding.bind casts the found view, so a view of the wrong type throws
            // ClassCastException here rather than the missing-view NullPointerException.
            FragmentHostBinding fragmentHost = FragmentHostBinding.bind(fragmentHostView);

            id = ViewIds.headerBar;
            View headerBarView = rootView.findViewById(id);
            if (headerBarView == null) {
                break missingId;
            }
            // RootOnlyBinding.bind requires the header bar to be a ConstraintLayout; any other
            // type throws ClassCastException.
            RootOnlyBinding headerBar = RootOnlyBinding.bind(headerBarView);

            id = ViewIds.divider;
            // The divider may be any View type, since it is kept uncast.
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            return new IconPanelBinding((ConstraintLayout) rootView, icon, fragmentHost, headerBar,
                    divider);
        }
        // Reached only via break; for example, a layout with no divider reports ViewIds.divider's
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static IconPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a parent and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IconPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching so that bind sees the new root itself; the optional attach
        // happens next.
        View root = inflater.inflate(LayoutIds.iconPanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
