/*
 * Exposes one layout resource id from the app's R class as a constant.
 */
package ads.badge.internal;

import com.lorrafen.chamy.R;

public final class BadgeViewIds {
    public static final int badgeViewLayoutRes = R.layout.ads_badge_view;
}
