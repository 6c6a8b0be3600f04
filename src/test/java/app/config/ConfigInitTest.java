/*
 * Follows a config from a mock web server to Unity. ConfigInit first sends the stored default
 * config. Starting the game activity then requests /config with two ids, after which Unity gets an
 * update notice and the server's params, and the stored config merges both.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lorrafen.chamy.ChamyMainActivity;
import com.lorrafen.config.unity.ConfigPlugin;
import com.lorrafen.unity.UnityMessageSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ConfigInitTest {

    /**
     * The default params exactly as they appear inside the message's quoted config string, so each
     * inner quote is escaped.
     */
    private static final String DEFAULT_PARAMS = "{\\\"ads\\\":{\\\"ads_badge\\\":{\\\"badge_enabled\\\":1}}}";

    private final List<String> unity = new CopyOnWriteArrayList<>();

    /**
     * Polls up to 100 times, 50 ms apart, idling the main looper so posted work runs; the failing
     * assert prints every message received.
     */
    private void awaitUnity(String message) throws InterruptedException {
        for (int i = 0; i < 100 && !unity.contains(message); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(unity.toString(), unity.contains(message));
    }

    @Test
    public void serverConfigReachesUnityThroughConfigInit() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(request.getPath().startsWith("/config")
                        ? "{\"extended_params\":{\"level_cap\":40}}" : "{}");
            }
        });
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        // Points the app's requests at the mock server; commit writes the preference
        // synchronously, before anything below runs.
        app.getSharedPreferences("com.lorrafen.web.SETTINGS", Context.MODE_PRIVATE).edit()
                .putString("base_url", server.url("/").toString()).commit();
        UnityMessageSender.setMessageHandler((name, params) -> unity.add(name + " " + params));

        ConfigPlugin.ConfigInit();
        awaitUnity("EConfigReceived {\"config\":\"" + DEFAULT_PARAMS + "\"}");

        Robolectric.buildActivity(ChamyMainActivity.class).setup();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // Each id must be 36 hex digits and dashes, the length of a UUID string.
        assertTrue(request.getPath(), request.getPath().matches("/config\\?installation_id=[-0-9a-f]{36}&adid=[-0-9a-f]{36}"));

        awaitUnity("EConfigUpdated {}");
        awaitUnity("EConfigReceived {\"config\":\"{\\\"level_cap\\\":40}\"}");
        // Exactly three messages must arrive: the default config, the update notice and the
        // server's config, so any duplicate fails.
        assertEquals(3, unity.size());
        // The server's sections replace the stored ones; the default config's other sections stay.
        String stored = app.getSharedPreferences("com.lorrafen.config.SETTINGS", Context.MODE_PRIVATE).getString("config", "");
        assertTrue(stored, stored.contains("\"promo_slider\"") && stored.contains("{\"level_cap\":40}"));
        server.shutdown();
    }
}
