/*
 * Tests the reward badge. The first test runs the full app path (config, activity, AdsPlugin,
 * consent, rewarded enabled), then drives AdsBadgePlugin. It covers the idle wait before the badge
 * shows, its position from game start, the paid click, and hiding on pause and game end. The other
 * two tests build a BadgeController directly to check dropped game starts and the delay ladder for
 * ignored badges. The badge view is found by id 990, and every wait pumps the main looper.
 */
package com.lorrafen.ads.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.lorrafen.ads.badge.unity.AdsBadgePlugin;
import com.lorrafen.ads.unity.AdsPlugin;
import com.lorrafen.chamy.ChamyMainActivity;
import com.lorrafen.unity.UnityMessageSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import ads.badge.BadgeApi;
import ads.badge.internal.BadgeController;
import ads.badge.internal.BadgeSettings;
import app.config.ConfigManager;
import app.consent.ConsentStorage;

/**
 * The reward badge as Unity drives it through AdsBadgePlugin, over the app's ads module.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsBadgeTest {

    /**
     * Badge settings sit under extended_params. The start delay is 0 and the idle time 2 s, with a
     * delay for each ignore step; rewarded uses the "icon" placement.
     */
    private static final String CONFIG = "{\"ads\":{\"enabled\":1,"
            + "\"rewarded\":{\"enabled\":1,\"placements\":[\"icon\"],\"postbid\":{\"enabled\":1,\"min_price\":0.5}},"
            + "\"networks\":{\"unity\":{\"postbid\":{\"rewarded_placements\":{\"1.0\":\"rewarded_1\"}}}}},"
            + "\"extended_params\":{\"ads\":{\"ads_badge\":{\"badge_enabled\":1,\"badge_start_delay\":0,"
            + "\"badge_idle_time\":2,\"badge_show_time\":60,\"badge_ignore_3_delay\":3,\"badge_ignore_3_g_delay\":4,"
            + "\"badge_ignore_7_delay\":7,\"badge_ignore_10_delay\":10,\"badge_ignore_15_delay\":15}}}}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> unity = new CopyOnWriteArrayList<>();

    @Test
    public void badgeShowsAfterIdleTimeAndItsClickPaysTheReward() throws Exception {
        ConfigManager.Companion.getInstance(app).setConfig(CONFIG);
        UnityMessageSender.INSTANCE.setMessageHandler((name, params) -> unity.add(name + " " + params));
        ActivityController<ChamyMainActivity> activity = Robolectric.buildActivity(ChamyMainActivity.class).setup();
        BadgeApi.initialize(app).subscribe();
        AdsPlugin.AdsInit("{}");
        ConsentStorage.getInstance().setConsent(true);
        await(() -> unity.contains("EASdkInitialized {}") ? true : null);
        AdsPlugin.EnableRewarded();
        // The badge feature is used only once the rewarded "icon" placement reports it enabled.
        await(() -> BadgeApi.isFeatureEnabled("icon") ? true : null);

        AdsBadgePlugin.AdsBadgeInit("{}");
        await(() -> BadgeController.getInstance().hasConfig() ? true : null);
        // The game start gives the badge's position, checked as x 40 and y 60 below.
        AdsBadgePlugin.AdsBadgeOnGameStart("{\"x\":40,\"y\":60}");
        // Each interaction restarts the two-second idle wait.
        for (int i = 0; i < 6; i++) {
            AdsBadgePlugin.AdsBadgeOnUserInteraction();
            // Each gap is 300 ms, well under the 2 s idle time, so the badge never appears.
            idle(300);
            assertNull(badge(activity));
        }
        // After the last interaction, the badge appears once the idle time passes.
        View badge = await(() -> badge(activity));
        assertEquals(40f, badge.getX(), 0);
        assertEquals(60f, badge.getY(), 0);

        // A click pays reward 1 to Unity and removes the badge.
        badge.performClick();
        await(() -> unity.contains("EABadgeClick {\"reward\":1}") ? true : null);
        assertNull(badge(activity));

        // A new interaction restarts the idle wait, and the badge comes back.
        AdsBadgePlugin.AdsBadgeOnUserInteraction();
        await(() -> badge(activity));
        // Pausing the activity removes the badge.
        activity.pause();
        idle(0);
        assertNull(badge(activity));
        // Back in front, the idle wait starts over from the start delay.
        activity.resume();
        await(() -> badge(activity));
        // Ending the game removes the badge.
        AdsBadgePlugin.AdsBadgeOnGameEnd();
        idle(0);
        assertNull(badge(activity));
    }

    @Test
    public void aGameStartOffScreenLeavesTheNextStartFree() throws Exception {
        ConfigManager.Companion.getInstance(app).setConfig(CONFIG);
        BadgeController controller = new BadgeController(app);
        await(() -> controller.hasConfig() ? true : null);

        // x -5 is off screen, so this start is dropped. The next start at 40 is still taken as the
        // origin.
        controller.startTrackingAt(-5, 60);
        controller.startTrackingAt(40, 60);
        assertEquals(40, controller.originX);
        controller.resetBadge();
    }

    @Test
    public void ignoredBadgesRaiseTheDelayUntilTheBadgeTurnsOff() throws Exception {
        ConfigManager.Companion.getInstance(app).setConfig(CONFIG);
        BadgeController controller = new BadgeController(app);
        await(() -> controller.hasConfig() ? true : null);

        // Each round records one more ignore, then reads the idle delay it leads to.
        List<Integer> delays = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            controller.onBadgeIgnored();
            delays.add(controller.calculateIdleDelay());
        }
        // More than 3 ignores in a row offer the x2 reward with its own delay.
        assertEquals(Arrays.asList(3, 3, 3, 4, 4, 4), delays);
        assertTrue(controller.x2Reward);

        // A new game starts the run of ignores over; the stored total goes on.
        controller.resetBadge();
        delays.clear();
        for (int i = 0; i < 10; i++) {
            controller.onBadgeIgnored();
            delays.add(controller.calculateIdleDelay());
        }
        // The stored total goes on from 6. The 7th ignore gives 7, the 8th to 10th give 10, the
        // 11th to 15th give 15, and the 16th gives -1 and turns the badge off.
        assertEquals(Arrays.asList(7, 10, 10, 10, 15, 15, 15, 15, 15, -1), delays);
        // The off flag is kept in BadgeSettings, so a fresh instance reads it.
        assertTrue(new BadgeSettings(app).isBadgeDisabled());
        controller.resetBadge();
    }

    private static View badge(ActivityController<ChamyMainActivity> activity) {
        // 990 is the id the badge view carries in the activity.
        return activity.get().findViewById(990);
    }

    /**
     * Polls up to 300 times with idle(20) and returns the first non-null value. Boolean checks map
     * false to null so they keep polling.
     */
    private static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 300; i++) {
            T result = value.call();
            if (result != null) return result;
            idle(20);
        }
        throw new AssertionError("timed out");
    }

    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
