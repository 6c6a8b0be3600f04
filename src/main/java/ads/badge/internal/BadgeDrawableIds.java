package ads.badge.internal;

/**
 * Values are fixed at class load; changing one points at another resource.
 */
public final class BadgeDrawableIds {

    public static final int badgeDrawableRes;
    public static final int badgeDrawableX2Res;

    static {
        badgeDrawableRes = 2131230934;
        badgeDrawableX2Res = 2131230935;
    }
}
