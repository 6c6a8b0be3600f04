/*
 * Persists the badge's counters, last-impression time and disabled flag in a private
 * SharedPreferences file, exposing each as an Rx observable of the stored value with a 0 or false
 * default. Increment methods read the current value once, add one, store it and return the new
 * value; reset and disable write directly. BadgeAnalytics and BadgeController read these with
 * blockingFirst, which works because the preference observable emits the current value on
 * subscription.
 */
package ads.badge.internal;

import android.content.Context;

import io.reactivex.Observable;

public class BadgeSettings extends BaseRxPreferences {

    public BadgeSettings(Context context) {
        super(context);
    }

    @Override
    public String getPreferencesName() {
        return "com.lorrafen.ads.badge.ADS_BADGE_SETTINGS";
    }

    private static final String BADGE_IGNORE_COUNTER = "badge_ignore_counter";
    private static final String BADGE_LAST_IMPRESSION_COUNTER = "badge_last_impression_counter";
    private static final String BADGE_LAST_IMPRESSION_X2_COUNTER = "badge_last_impression_x2_counter";
    /**
     * Holds an elapsedRealtime value written by BadgeAnalytics; 0 means no impression yet.
     */
    private static final String BADGE_LAST_IMPRESSION_TIMESTAMP = "badge_last_impression_timestamp";

    private static final String BADGE_DISABLED = "badge_disabled";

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
     * Nothing in this class clears the flag once it is set.
     */
    public void disableBadge() {
        putBoolean(BADGE_DISABLED, true);
    }

    public Observable<Integer> observeImpressionCounter() {
        return observeInt(BADGE_LAST_IMPRESSION_COUNTER, 0);
    }

    public Observable<Integer> observeImpressionX2Counter() {
        return observeInt(BADGE_LAST_IMPRESSION_X2_COUNTER, 0);
    }

    public Observable<Integer> observeIgnoreCounter() {
        return observeInt(BADGE_IGNORE_COUNTER, 0);
    }

    public Observable<Long> observeLastImpressionTimestamp() {
        return observeLong(BADGE_LAST_IMPRESSION_TIMESTAMP, 0);
    }

    /**
     * With a stored 3 this writes 4 and returns 4; the default of 0 makes the first call return 1.
     */
    public int incrementIgnoreCounter() {
        return observeIgnoreCounter()
                .take(1)
                .map(integer -> integer + 1)
                .doOnNext(this::saveIgnoreCounter)
                .blockingFirst();
    }

    public int incrementImpressionCounter() {
        return observeImpressionCounter()
                .take(1)
                .map(integer -> integer + 1)
                .doOnNext(this::saveImpressionCounter)
                .blockingFirst();
    }

    public int incrementImpressionX2Counter() {
        return observeImpressionX2Counter()
                .take(1)
                .map(integer -> integer + 1)
                .doOnNext(this::saveImpressionX2Counter)
                .blockingFirst();
    }

    /**
     * Writes 0 directly instead of reading first.
     */
    public void resetIgnoreCounterValue() {
        putInt(BADGE_IGNORE_COUNTER, 0);
    }

    /**
     * Blocks for the stored flag, which is false when never written.
     */
    public boolean isBadgeDisabled() {
        return observeBoolean(BADGE_DISABLED, false).blockingFirst();
    }
}
