/*
 * Builds and sends rewarded-icon analytics events from the counters and last-impression time kept
 * in BadgeSettings. Impression tracking records the interval since the previous impression, stores
 * a new timestamp and bumps a counter; click tracking reads those stored values back. With no
 * stored impression the timestamp defaults to 0, so a click then reports the whole time since
 * boot. Every read blocks on the first emitted preference value.
 */
package ads.badge.internal;

import android.os.SystemClock;

import app.badge.event.CooldownType;
import app.badge.event.LimitType;
import app.badge.event.RewardedIconEvent;
import app.core.analytics.Analytics;
import app.events.Event;

import java.util.concurrent.TimeUnit;

public class BadgeAnalytics {

    public final BadgeSettings settings;

    public final Analytics tracker;

    /**
     * Minutes between the last two icon impressions, set by trackRewardedIconImpression and
     * reported again by the next icon click; 0 until the first impression.
     */
    public long lastIntervalMinutes;

    public BadgeAnalytics(BadgeSettings settings) {
        this.settings = settings;
        this.tracker = Analytics.getInstance();
    }

    public void trackRewardedIconClick() {
        long lastImpression = settings.observeLastImpressionTimestamp().blockingFirst();
        long timeElapsed = SystemClock.elapsedRealtime() - lastImpression;
        // Whole seconds since the last impression, truncated: 90500 ms elapsed gives 90.
        long timeOn = TimeUnit.MILLISECONDS.toSeconds(timeElapsed);
        int impressionCount = settings.observeImpressionCounter().blockingFirst();
        int ignoreCount = settings.observeIgnoreCounter().blockingFirst();

        new Event.EventBuilder(RewardedIconEvent.ad_rewarded_icon_click.name())
                .putEnumLong(LimitType.time_1s, timeOn)
                .putString(CooldownType.ignore_in_a_row.name(), String.valueOf(ignoreCount))
                .putString(LimitType.count.name(), String.valueOf(impressionCount))
                .putString(CooldownType.interval.name(), String.valueOf(lastIntervalMinutes))
                .create()
                .send(tracker);
    }

    public void trackRewardedX2Click() {
        long lastImpression = settings.observeLastImpressionTimestamp().blockingFirst();
        long timeElapsed = SystemClock.elapsedRealtime() - lastImpression;
        long timeOn = TimeUnit.MILLISECONDS.toSeconds(timeElapsed);
        int impressionCount = settings.observeImpressionX2Counter().blockingFirst();

        new Event.EventBuilder(RewardedIconEvent.ad_rewarded_icon_x2_click.name())
                .putEnumLong(LimitType.time_1s, timeOn)
                .putString(LimitType.count.name(), String.valueOf(impressionCount))
                .create()
                .send(tracker);
    }

    public void trackRewardedIconImpression() {
        long lastImpression = settings.observeLastImpressionTimestamp().blockingFirst();
        // A stored timestamp of 0 means no earlier impression, so the interval is 0 rather than
        // the time since boot.
        long timeElapsed = lastImpression > 0 ? SystemClock.elapsedRealtime() - lastImpression : 0;
        lastIntervalMinutes = TimeUnit.MILLISECONDS.toMinutes(timeElapsed);
        // Must come after the interval above, which reads the previous timestamp that this
        // overwrites.
        settings.saveLastImpressionTimestamp(SystemClock.elapsedRealtime());

        int impressionCount = settings.incrementImpressionCounter();
        int ignoreCount = settings.observeIgnoreCounter().blockingFirst();

        new Event.EventBuilder(RewardedIconEvent.ad_rewarded_icon_impression.name())
                .putEnumLong(CooldownType.interval, lastIntervalMinutes)
                .putEnumInt(CooldownType.ignore_in_a_row, ignoreCount)
                .putEnumInt(LimitType.count, impressionCount)
                .create()
                .send(tracker);
    }

    /**
     * Doubled-reward impressions use their own counter, separate from the icon impression counter.
     */
    public void trackRewardedX2Impression() {
        int impressionCount = settings.incrementImpressionX2Counter();

        new Event.EventBuilder(RewardedIconEvent.ad_rewarded_icon_x2_impression.name())
                .putEnumInt(LimitType.count, impressionCount)
                .create()
                .send(tracker);
    }
}
