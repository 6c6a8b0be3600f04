/*
 * Holds four fixed integer resource ids as public constants, each set once in a static
 * initializer; the numbers are used as given.
 */
package ads.badge;

public final class BadgeStringIds {

    public static final int badgeTitleRes;
    public static final int badgeDescriptionRes;
    public static final int badgeActionTextRes;
    public static final int badgeDismissTextRes;

    static {
        badgeTitleRes = 2131886323;
        badgeDescriptionRes = 2131886328;
        badgeActionTextRes = 2131886577;
        badgeDismissTextRes = 2131886583;
    }
}
