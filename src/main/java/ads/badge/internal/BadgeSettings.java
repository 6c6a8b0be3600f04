package ads.badge.internal;

import android.content.Context;

import k.b.r_2;

public class BadgeSettings extends BaseRxPreferences {

    public BadgeSettings(Context context) {
        super(context);
    }

    @Override
    public String getPreferencesName() {
        // Changing this name opens a new, empty file, which loses the stored counters and the
        // disabled flag.
        return "com.lorrafen.ads.badge.ADS_BADGE_SETTINGS";
    }

    private static final String BADGE_IGNORE_COUNTER = "badge_ignore_counter";
    private static final String BADGE_LAST_IMPRESSION_COUNTER = "badge_last_impression_counter";
    private static final String BADGE_LAST_IMPRESSION_X2_COUNTER = "badge_last_impression_x2_counter";
    private static final String BADGE_LAST_IMPRESSION_TIMESTAMP = "badge_last_impression_timestamp";

    private static final String BADGE_DISABLED = "badge_disabled";

    /**
     * BadgeAnalytics stores SystemClock.elapsedRealtime here, so the value is only meaningful
     * until the next reboot.
     */
    public void saveLastImpressionTimestamp(long time) {
        putLong(BADGE_LAST_IMPRESSION_TIMESTAMP, time);
    }

    private void saveImpressionCounter(Integer counter) throws Exception {
        putInt(BADGE_LAST_IMPRESSION_COUNTER, counter);
    }

    private void saveImpressionX2Counter(Integer counter) throws Exception {
        putInt(BADGE_LAST_IMPRESSION_X2_COUNTER, counter);
    }

    private void saveIgnoreCounter(Integer counter) throws Exception {
        putInt(BADGE_IGNORE_COUNTER, counter);
    }

    /**
     * Once set, startTrackingAt refuses to start and resetBadge only clears subscriptions. Nothing
     * in this class clears the flag.
     */
    public void disableBadge() {
        putBoolean(BADGE_DISABLED, true);
    }

    public r_2<Integer> observeImpressionCounter() {
        return observeInt(BADGE_LAST_IMPRESSION_COUNTER, 0);
    }

    public r_2<Integer> observeImpressionX2Counter() {
        return observeInt(BADGE_LAST_IMPRESSION_X2_COUNTER, 0);
    }

    public r_2<Integer> observeIgnoreCounter() {
        return observeInt(BADGE_IGNORE_COUNTER, 0);
    }

    public r_2<Long> observeLastImpressionTimestamp() {
        return observeLong(BADGE_LAST_IMPRESSION_TIMESTAMP, 0);
    }

    /**
     * The lambda adds one to the stored counter and saves it. The counter defaults to 0, so the
     * first call stores and returns 1.
     */
    public int incrementIgnoreCounter() {
        return observeIgnoreCounter()
                .N0(1)
                .k0(integer -> integer + 1)
                .I(this::saveIgnoreCounter)
                .d();
    }

    public int incrementImpressionCounter() {
        return observeImpressionCounter()
                .N0(1)
                .k0(integer -> integer + 1)
                .I(this::saveImpressionCounter)
                .d();
    }

    public int incrementImpressionX2Counter() {
        return observeImpressionX2Counter()
                .N0(1)
                .k0(integer -> integer + 1)
                .I(this::saveImpressionX2Counter)
                .d();
    }

    public void resetIgnoreCounterValue() {
        putInt(BADGE_IGNORE_COUNTER, 0);
    }

    /**
     * The flag defaults to false when it has never been written.
     */
    public boolean isBadgeDisabled() {
        return observeBoolean(BADGE_DISABLED, false).d();
    }
}
