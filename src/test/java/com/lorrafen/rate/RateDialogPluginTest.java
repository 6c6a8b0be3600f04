/*
 * Tests the rate screen plugin. RateDialogShow starts RateActivity from ChamyMainActivity, and
 * each state of the screen reaches Unity as an ERDialogStateChanged message captured in a queue.
 * open builds the started screen and expects "shown", and leave destroys it and expects exactly
 * one final state. The paths covered are closing, rating five stars (which opens the store),
 * rating three (which does not), pressing back, a delayed show and malformed parameters.
 */
package com.lorrafen.rate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RatingBar;

import com.lorrafen.chamy.ChamyMainActivity;
import com.lorrafen.chamy.R;
import com.lorrafen.rate.ui.RateActivity;
import com.lorrafen.rate.unity.RateDialogPlugin;
import com.lorrafen.unity.UnityMessageSender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RateDialogPluginTest {

    /** RateInit subscribes for good, so it is called once per class loader. */
    private static boolean rateInitCalled;

    /**
     * Holds "name params" strings, which hears and leave poll with timeouts.
     */
    private final BlockingQueue<String> unity = new LinkedBlockingQueue<>();
    private ChamyMainActivity main;

    @Before
    public void setUp() {
        UnityMessageSender.setMessageHandler((name, params) -> unity.add(name + " " + params));
        // Per the field's note, a second RateInit in the same class loader would add another
        // subscription, and the duplicate messages would fail leave's check that nothing more
        // arrives.
        if (!rateInitCalled) {
            RateDialogPlugin.RateInit();
            rateInitCalled = true;
        }
        // The plugin starts RateActivity from this activity, so open reads the recorded start from
        // its shadow.
        main = Robolectric.buildActivity(ChamyMainActivity.class).setup().get();
    }

    @Test
    public void eachWayOfLeavingTheRateScreenReachesUnity() throws Exception {
        RateDialogPlugin.RateDialogShow();
        ActivityController<RateActivity> rate = open();
        rate.get().findViewById(R.id.rate_close).performClick();
        leave(rate, "closed");

        RateDialogPlugin.RateDialogShow();
        rate = open();
        ((RatingBar) rate.get().findViewById(R.id.rate_stars)).setRating(5);
        // Five stars alone, with no further tap, opens this app's store page through a market
        // details link and finishes the screen as rated.
        Intent store = shadowOf(rate.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        leave(rate, "rated");

        RateDialogPlugin.RateDialogShow();
        rate = open();
        ((RatingBar) rate.get().findViewById(R.id.rate_stars)).setRating(3);
        // Three stars also finishes the screen as rated but starts no activity.
        assertNull(shadowOf(rate.get()).getNextStartedActivity());
        leave(rate, "rated");

        RateDialogPlugin.RateDialogShow();
        rate = open();
        // Back finishes the screen and is reported as canceled, distinct from the close button.
        rate.get().onBackPressed();
        leave(rate, "canceled");
    }

    @Test
    public void showWithDelayOpensAfterItAndBadParamsThrow() throws Exception {
        // A true result means the params parsed. Idling 1499 ms starts nothing, and the extra 1 ms
        // in open reaches the 1500 ms delay.
        assertTrue(RateDialogPlugin.RateDialogShow("{\"show_delay_ms\":1500}"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1499));
        assertNull(shadowOf(main).getNextStartedActivity());
        ActivityController<RateActivity> rate = open();
        rate.get().findViewById(R.id.rate_close).performClick();
        leave(rate, "closed");

        try {
            // Malformed JSON throws IllegalArgumentException with a fixed message instead of
            // showing the screen.
            RateDialogPlugin.RateDialogShow("{show_delay_ms:");
            fail("parsed");
        } catch (IllegalArgumentException e) {
            assertEquals("couldn't parse rate params", e.getMessage());
        }
    }

    /** Lets the main thread run, opens the rate screen that was started and checks Unity hears "shown". */
    private ActivityController<RateActivity> open() throws InterruptedException {
        // Idling 1 ms runs any show that is already due, including one queued with no delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RateActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<RateActivity> rate = Robolectric.buildActivity(RateActivity.class, intent).setup();
        hears("shown");
        return rate;
    }

    /** Destroys the screen, which must be finishing, and checks that Unity hears only the given state. */
    private void leave(ActivityController<RateActivity> rate, String state) throws InterruptedException {
        assertTrue(rate.get().isFinishing());
        rate.pause().stop().destroy();
        hears(state);
        // A quiet 200 ms after the expected state confirms that no second state message follows.
        assertNull(unity.poll(200, TimeUnit.MILLISECONDS));
    }

    private void hears(String state) throws InterruptedException {
        // The expected message is exact JSON, so key order, quoting and spacing must all match
        // what the plugin sends.
        assertEquals("ERDialogStateChanged {\"state\":\"" + state + "\"}", unity.poll(5, TimeUnit.SECONDS));
    }
}
