/*
 * Exposes two drawable resource ids from the app's R class, which BadgeController uses as its
 * default badge icons.
 */
package ads.badge.internal;

import com.lorrafen.chamy.R;

public final class BadgeDrawableIds {

    public static final int badgeDrawableRes = R.drawable.ads_badge_icon;
    public static final int badgeDrawableX2Res = R.drawable.ads_badge_icon_x2;
}
