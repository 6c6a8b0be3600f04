package app.ixnerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config.ConfigManager;
import ixnerio.transform.StringResourceTransformer;
import io.reactivex.plugins.RxJavaPlugins;
import com.lorrafen.chamy.ChamyMainActivity;
import com.lorrafen.chamy.UnityOutput;
import ixnerio.config.PromoBanner;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class IxneRioManagerTest {

    private static String banner(String id, String type, String image, String action, String extra) {
        return "{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"tag\":\"t\",\"image\":\"" + image
                + "\",\"button\":\"string://app_name\",\"action\":\"" + action + "\"" + extra + "}";
    }

    @Test
    public void processedConfigHoldsTheBannersThatPassTheFilters() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 × 4 PNG made in memory is the only queued response, so the server can answer just
        // one request.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        server.start();
        String image = server.url("/banner.png").toString();
        // Of these five, the test expects only sub and gift to survive, in config order; video,
        // own and lost are filtered out.
        ConfigManager.getInstance().setConfig("{\"promo_slider\":{\"enabled\":1,\"banners\":["
                + banner("sub", "subscription", image, "https://shop.example/sub", "") + ","
                + banner("video", "video", "image://video", "https://shop.example/video", "") + ","
                + banner("own", "cross-promo", "image://own", "https://shop.example/own", ",\"package_name\":\"com.lorrafen.chamy\"") + ","
                + banner("gift", "free-pack", "image://gift", "chamycoloring://main", "") + ","
                + banner("lost", "feature", "image://lost", "nowhere://link", "") + "]}}");

        Context app = RuntimeEnvironment.getApplication();
        IxneRioManager manager = IxneRioManager.create(app);
        manager.loadConfig();
        // Polls up to 100 × 50 ms, idling the main looper, because banners appear only after the
        // load completes.
        for (int i = 0; i < 100 && manager.getConfig().getBanners().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        List<PromoBanner> banners = manager.getConfig().getBanners();
        assertEquals(2, banners.size());
        PromoBanner sub = banners.get(0);
        assertEquals("sub", sub.getId());
        assertEquals("Chamy", sub.getButtonText());
        assertTrue(sub.getImage(), sub.getImage().startsWith("file://") && new File(sub.getImage().substring(7)).exists());
        PromoBanner gift = banners.get(1);
        assertEquals("gift", gift.getId());
        // The title must be two digits, a space, then letters.
        assertTrue(gift.getTitle(), gift.getTitle().matches("\\d\\d \\p{L}+"));
        server.shutdown();
    }

    @Test
    public void aConfigThatCannotBeReadIsNotLeftToTheGlobalErrorHandler() throws Exception {
        List<Throwable> unhandled = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            // An array where the config holds an object for promo_slider makes the section
            // unreadable.
            ConfigManager.getInstance().setConfig("{\"promo_slider\":[]}");
            IxneRioManager.create(RuntimeEnvironment.getApplication()).loadConfig();
            // Ten rounds of idling plus 50 ms give the load time to fail before the check.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue(unhandled.toString(), unhandled.isEmpty());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aBannerTextNamingNoStringResourceBecomesEmpty() {
        PromoBanner banner = PromoBanner.Companion.createEmpty();
        banner.setSubtitle("string://no_such_text");
        banner.setButtonText("string://app_name");
        new StringResourceTransformer(RuntimeEnvironment.getApplication()).transform(banner);
        assertEquals("", banner.getSubtitle());
        assertEquals("Chamy", banner.getButtonText());
    }

    @Test
    public void bannerClickOpensItsLinkAndLogsTheImpressionsSoFar() {
        Activity game = Robolectric.buildActivity(ChamyMainActivity.class).setup().get();
        IxneRioManager manager = IxneRioManager.create(game);
        // The test expects this one hide to be the impression that the click event reports as
        // impressions=1.
        manager.hideBanner("sub");
        String out;
        try (UnityOutput firebase = new UnityOutput()) {
            manager.trackBannerEvent("sub", "subscription", "t", "https://shop.example/sub");
            // Runs the main-thread work left by the click before the captured output is read.
            shadowOf(Looper.getMainLooper()).idle();
            out = firebase.text();
        }
        assertTrue(out, out.contains("logEvent library_banner_action {banner_id=sub, banner_tag=t, banner_type=subscription, impressions=1}"));
        // The click must have started a VIEW intent carrying the banner's URL.
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://shop.example/sub", opened.getDataString());
    }
}
