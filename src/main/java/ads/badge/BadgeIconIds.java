/*
 * Holds one fixed integer resource id, assigned in a static initializer.
 */
package ads.badge;

public final class BadgeIconIds {

    public static final int badgeIconRes;

    static {
        badgeIconRes = 2131230949;
    }
}
