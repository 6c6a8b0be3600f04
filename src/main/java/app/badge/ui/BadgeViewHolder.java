/*
 * Binds the badge layout's five child views into final fields, in the same style as a generated
 * ViewBinding. bind looks the views up one at a time under the given root and stops at the first
 * one it cannot find. It then throws with that view's resource name. inflate adds the badge layout
 * into the parent and binds against the parent itself, so getRoot returns the parent, not the
 * inflated child.
 */
package app.badge.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorrafen.ads.badge.ui.CircularProgressView;
import com.lorrafen.ads.badge.ui.CountdownView;

import app.sdk.ads.badge.BadgeIds;
import ads.badge.internal.BadgeViewIds;

import java.util.Objects;

/**
 * The instance owns no views. It only keeps references to views already placed in a hierarchy.
 */
public final class BadgeViewHolder implements ViewBinding {
    @NonNull
    public final View rootView;

    @NonNull
    public final FrameLayout badgeContainer;

    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final CircularProgressView badgeProgress;

    @NonNull
    public final TextView badgeReward;

    @NonNull
    public final CountdownView badgeTimer;

    /**
     * The constructor takes views that bind has already checked are non-null, in the order
     * container, image, progress, reward, timer.
     */
    public BadgeViewHolder(@NonNull View rootView, @NonNull FrameLayout frameLayout,
                           @NonNull ImageView imageView, @NonNull CircularProgressView circularProgressView,
                           @NonNull TextView textView, @NonNull CountdownView countdownView) {
        this.rootView = rootView;
        this.badgeContainer = frameLayout;
        this.badgeImage = imageView;
        this.badgeProgress = circularProgressView;
        this.badgeReward = textView;
        this.badgeTimer = countdownView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static BadgeViewHolder bind(@NonNull View rootView) {
        // This single variable is overwritten before each lookup. If a lookup fails, it still
        // holds the ID of the view that was missing, and the error message names that ID.
        int id;
        id = BadgeIds.badgeContainer;
        FrameLayout frameLayout = rootView.findViewById(id);
        // The checks are nested, so a later view is only looked up once every earlier one has been
        // found. For example, if the image is absent, the progress, reward and timer views are
        // never searched for.
        if (frameLayout != null) {
            id = BadgeIds.badgeImage;
            ImageView imageView = rootView.findViewById(id);
            if (imageView != null) {
                id = BadgeIds.badgeProgress;
                CircularProgressView circularProgressView = rootView.findViewById(id);
                if (circularProgressView != null) {
                    id = BadgeIds.badgeReward;
                    TextView textView = rootView.findViewById(id);
                    if (textView != null) {
                        id = BadgeIds.badgeTimer;
                        CountdownView countdownView = rootView.findViewById(id);
                        if (countdownView != null) {
                            return new BadgeViewHolder(rootView, frameLayout, imageView, circularProgressView, textView, countdownView);
                        }
                    }
                }
            }
        }
        // Control reaches this line only when one of the five lookups returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static BadgeViewHolder inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        Objects.requireNonNull(viewGroup, "parent");
        // Because a parent is passed, the layout is attached directly into viewGroup.
        layoutInflater.inflate(BadgeViewIds.badgeViewLayoutRes, viewGroup);
        // The parent is bound, not the inflated view, so findViewById searches the whole parent.
        // If the parent already holds views with these IDs, the first match found may be bound
        // instead of the new one.
        return bind(viewGroup);
    }
}
