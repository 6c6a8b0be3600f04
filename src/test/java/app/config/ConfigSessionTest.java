/*
 * Checks when the app asks a mock server for its config. It must ask when the game activity
 * starts, not again on a restart within ten seconds, and again after the clock moves 11 seconds.
 * Failed config and cross-promo requests must never reach RxJava's global error handler.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorrafen.chamy.ChamyMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ConfigSessionTest {

    /**
     * Incremented on the server's dispatch threads and read by the test thread, hence atomic.
     */
    private final AtomicInteger configRequests = new AtomicInteger();

    /**
     * Waits up to 40 × 50 ms = 2 s for the count, then 200 ms more so that a late extra request
     * also shows; the equality check then fails on too few and on too many.
     */
    private void awaitRequests(int count) throws InterruptedException {
        for (int i = 0; i < 40 && configRequests.get() < count; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        assertEquals(count, configRequests.get());
    }

    /** Starts the server and points the app's config requests at it. */
    private static void serveConfig(MockWebServer server) throws Exception {
        server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("com.lorrafen.web.SETTINGS", Context.MODE_PRIVATE)
                .edit().putString("base_url", server.url("/").toString()).commit();
    }

    @Test
    public void configIsRequestedOncePerSessionAndAtMostOnceInTenSeconds() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/config")) configRequests.incrementAndGet();
                return new MockResponse().setBody("{}");
            }
        });
        serveConfig(server);

        ActivityController<ChamyMainActivity> game = Robolectric.buildActivity(ChamyMainActivity.class).setup();
        awaitRequests(1);
        // This restart comes right after the first request, inside the ten-second window, so the
        // count must stay at 1.
        game.pause().stop().restart().resume();
        awaitRequests(1);

        // Moves Robolectric's system clock 11 s ahead, past the window, so the next restart must
        // send a second request.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        game.pause().stop().restart().resume();
        awaitRequests(2);
        server.shutdown();
    }

    @Test
    public void failedConfigAndCrossPromoRequestsAreNotLeftToTheGlobalErrorHandler() throws Exception {
        List<Throwable> unhandled = new CopyOnWriteArrayList<>();
        // Errors reaching RxJava's global handler are collected instead of rethrown, so the test
        // can assert that none arrived.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The first config request fails, the next succeeds; the cross-promo config always fails.
                boolean config = request.getPath().startsWith("/config");
                // The failed first request is counted too, so awaitRequests sees 1 after the start
                // and 2 after the later restart.
                boolean fails = config ? configRequests.incrementAndGet() == 1 : request.getPath().startsWith("/lanvitec");
                return fails ? new MockResponse().setResponseCode(500) : new MockResponse().setBody("{}");
            }
        });
        serveConfig(server);
        try {
            ActivityController<ChamyMainActivity> game = Robolectric.buildActivity(ChamyMainActivity.class).setup();
            awaitRequests(1);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
            game.pause().stop().restart().resume();
            awaitRequests(2);
            assertTrue(unhandled.toString(), unhandled.isEmpty());
        } finally {
            RxJavaPlugins.reset();
            server.shutdown();
        }
    }
}
