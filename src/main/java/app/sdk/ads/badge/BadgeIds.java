/*
 * Re-exports the badge layout's view ids from the generated R class under the names the badge code
 * uses.
 */
package app.sdk.ads.badge;

import com.lorrafen.chamy.R;

/**
 * Ids of the badge layout's views.
 */
public final class BadgeIds {
    public static final int badgeContainer = R.id.badgeContainer;
    public static final int badgeImage = R.id.badgeImage;
    public static final int badgeProgress = R.id.badgeProgress;
    public static final int badgeReward = R.id.badgeReward;
    public static final int badgeTimer = R.id.badgeTimer;
}
