/*
 * Holds two fixed integer resource ids, each assigned once in a static initializer.
 */
package ads.badge;

public final class BadgeAttrIds {

    public static final int badgeSizeRes;
    public static final int badgeColorRes;

    static {
        badgeSizeRes = 2130968904;
        badgeColorRes = 2130968907;
    }
}
