/*
 * Checks under Robolectric that startup leaves the ads manager not yet initialised and the promo
 * manager creatable, and that a started game activity is the resumed one, opens an active session,
 * and emits app states 101 then 100 through pause and stop.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorrafen.chamy.ChamyApplication;
import com.lorrafen.chamy.ChamyMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import ads.badge.AdsManager;
import app.ixnerio.IxneRioManager;

import app.lifecycle.activity.ActivityTracker;
import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void chamyApplicationStartsTheAdsManagerAndThePromoBanners() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ChamyApplication);
        AdsManager.instance().getInitCompletable().test().assertNotComplete();
        assertNotNull(IxneRioManager.create());
    }

    @Test
    public void startTracksTheGameActivityAndItsSession() {
        // Subscribing before the activity is built lets the observer record every state that the
        // setup and the pause-stop produce.
        TestObserver<Integer> appState = ActivityTracker.Companion.getAppStateFlows().asObservable(true).test();
        List<Integer> sessions = new ArrayList<>();
        ActivityTracker.Companion.getLifecycleFlows().asObservable()
                .flatMap(session -> session.asObservable())
                .subscribe(sessions::add);

        ActivityController<ChamyMainActivity> game = Robolectric.buildActivity(ChamyMainActivity.class).setup();
        assertSame(game.get(), ActivityTracker.getActivityStateSource().getResumedActivity());
        assertTrue(ActivityTracker.Companion.getLifecycleFlows().isActive());

        game.pause().stop();
        // Exactly these two values must arrive, in this order, and the merged session streams must
        // carry the same pair, so an extra state fails both checks.
        appState.assertValues(101, 100);
        assertEquals(List.of(101, 100), sessions);
    }
}
