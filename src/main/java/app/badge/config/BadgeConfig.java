/*
 * Holds badge timing settings parsed from JSON by Gson, where each SerializedName key fills one
 * int field. A key missing from the input leaves its field at 0. The getters hand the raw ints
 * back unchanged, and only isEnabled turns a value into a flag. equals and hashCode use the same
 * ten fields, so two configs with the same values are equal and hash alike.
 */
package app.badge.config;

import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;

import com.google.gson.annotations.SerializedName;

/**
 * The fields have no setters and no explicit constructor, so they are filled only through
 * deserialization.
 */
public class BadgeConfig {

    /**
     * Enabled when the value is 1.
     */
    @SuppressWarnings("unused")
    @SerializedName("badge_enabled")
    private int enabled;

    @SuppressWarnings("unused")
    @SerializedName("badge_start_delay")
    private int startDelay;

    @SuppressWarnings("unused")
    @SerializedName("badge_idle_time")
    private int idleTime;

    @SuppressWarnings("unused")
    @SerializedName("badge_show_time")
    private int showTime;

    @SuppressWarnings("unused")
    @SerializedName("badge_click_delay")
    private int clickDelay;

    /**
     * This key is separate from badge_ignore_3_delay below, and each value is read into its own
     * field.
     */
    @SuppressWarnings("unused")
    @SerializedName("badge_ignore_3_g_delay")
    private int ignore3GDelay;

    @SuppressWarnings("unused")
    @SerializedName("badge_ignore_3_delay")
    private int ignore3Delay;

    @SuppressWarnings("unused")
    @SerializedName("badge_ignore_7_delay")
    private int ignore7Delay;

    @SuppressWarnings("unused")
    @SerializedName("badge_ignore_10_delay")
    private int ignore10Delay;

    @SuppressWarnings("unused")
    @SerializedName("badge_ignore_15_delay")
    private int ignore15Delay;

    public int getClickDelay() {
        return clickDelay;
    }

    public int getIdleTime() {
        return idleTime;
    }

    public int getIgnore10Delay() {
        return ignore10Delay;
    }

    public int getIgnore15Delay() {
        return ignore15Delay;
    }

    public int getIgnore3GDelay() {
        return ignore3GDelay;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o)
            return true;
        // Comparing exact classes, not instanceof, means a subclass instance is never equal to a
        // plain BadgeConfig.
        if (o == null || getClass() != o.getClass())
            return false;
        BadgeConfig other = (BadgeConfig) o;
        // Every one of the ten fields must match. The enabled field is compared as a raw int, so 1
        // and 2 differ even though isEnabled reports both as different states only for 1.
        return enabled == other.enabled &&
                startDelay == other.startDelay &&
                idleTime == other.idleTime &&
                showTime == other.showTime &&
                clickDelay == other.clickDelay &&
                ignore3GDelay == other.ignore3GDelay &&
                ignore3Delay == other.ignore3Delay &&
                ignore7Delay == other.ignore7Delay &&
                ignore10Delay == other.ignore10Delay &&
                ignore15Delay == other.ignore15Delay;
    }

    public int getIgnore3Delay() {
        return ignore3Delay;
    }

    public int getIgnore7Delay() {
        return ignore7Delay;
    }

    @Override
    public int hashCode() {
        // This hashes the same ten fields that equals compares, in declaration order, which keeps
        // equal configs hashing alike.
        return ObjectsCompat.hash(enabled, startDelay, idleTime, showTime, clickDelay, ignore3GDelay, ignore3Delay, ignore7Delay, ignore10Delay, ignore15Delay);
    }

    public int getShowTime() {
        return showTime;
    }

    public int getStartDelay() {
        return startDelay;
    }

    /**
     * Only exactly 1 enables the badge. 0, a missing key, 2 or -1 all return false.
     */
    public boolean isEnabled() {
        return enabled == 1;
    }
}
