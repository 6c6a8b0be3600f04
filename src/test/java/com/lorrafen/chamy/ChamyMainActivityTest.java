/*
 * Launches ChamyMainActivity with different intents and checks which open event it reports to
 * Unity. A link whose query has localType becomes OpenByLocal, a launcher start becomes
 * OpenByIcon, and a link carrying a data extra becomes OpenByPush. Each start is recorded through
 * UnityOutput, which captures standard output only while the start runs.
 */
package com.lorrafen.chamy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChamyMainActivityTest {

    /**
     * Output is captured only during setup, so later lifecycle steps are excluded.
     * try-with-resources restores the real stream even when setup throws.
     */
    private String openWith(Intent intent) {
        try (UnityOutput unity = new UnityOutput()) {
            Robolectric.buildActivity(ChamyMainActivity.class, intent).setup();
            return unity.text();
        }
    }

    @Test
    public void localNotificationLinkIsReportedAsOpenByLocal() {
        // The plus in the query decodes to a space, so Unity gets the local type as two words
        // while the raw link is passed on unchanged.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("chamycoloring://main?localType=daily+reward"));
        String unity = openWith(intent);
        assertTrue(unity, unity.contains("UnitySendMessage MainManager OnOpenWithUrlNative chamycoloring://main?localType=daily+reward"));
        assertTrue(unity, unity.contains("UnitySendMessage MainManager OnOpenByLocal daily reward"));
    }

    @Test
    public void linkParameterWithoutValueIsSkipped() {
        // debug has no value, and the activity must still go on to read localType after it instead
        // of failing or stopping there.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("chamycoloring://main?debug&localType=daily+reward"));
        String unity = openWith(intent);
        assertTrue(unity, unity.contains("UnitySendMessage MainManager OnOpenByLocal daily reward"));
    }

    @Test
    public void localNotificationLinkIsNotReportedAgainOnResume() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("chamycoloring://main?localType=daily+reward"));
        // Setup runs before capture starts, so only output from the following pause and resume is
        // inspected.
        ActivityController<ChamyMainActivity> game = Robolectric.buildActivity(ChamyMainActivity.class, intent).setup();
        try (UnityOutput unity = new UnityOutput()) {
            game.pause().resume();
            assertFalse(unity.text(), unity.text().contains("OnOpenByLocal"));
        }
    }

    @Test
    public void launcherStartIsReportedAsOpenByIcon() {
        String unity = openWith(new Intent(Intent.ACTION_MAIN));
        // The trailing space shows the icon event is sent with an empty parameter.
        assertTrue(unity, unity.contains("UnitySendMessage MainManager OnOpenByIcon "));
    }

    @Test
    public void pushDataOnALinkIsReportedAsOpenByPush() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("chamycoloring://main"));
        // The data extra is a JSON string, and it must reach Unity verbatim as the push parameter.
        intent.putExtra("data", "{\"id\":7}");
        String unity = openWith(intent);
        assertTrue(unity, unity.contains("UnitySendMessage MainManager OnOpenByPush {\"id\":7}"));
    }
}
