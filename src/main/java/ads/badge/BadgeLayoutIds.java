/*
 * Holds one fixed integer resource id, assigned in a static initializer.
 */
package ads.badge;

public final class BadgeLayoutIds {

    public static final int badgeLayoutRes;

    static {
        badgeLayoutRes = 2131492926;
    }
}
