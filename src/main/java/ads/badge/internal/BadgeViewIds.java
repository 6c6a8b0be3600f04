package ads.badge.internal;

/**
 * Value is fixed at class load; changing it points at another resource.
 */
public final class BadgeViewIds {
    public static final int badgeViewLayoutRes;

    static {
        badgeViewLayoutRes = 2131492928;
    }
}
