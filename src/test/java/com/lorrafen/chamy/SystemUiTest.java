/*
 * Drives the status bar calls Unity makes on ChamyMainActivity and UnityPlugin, then reads the
 * result back from the activity's window. Light status bar changes show in the decor view's system
 * UI visibility flags, and hiding the bar shows in the FULLSCREEN window flag. A second test
 * checks that CrashActivity cannot be started once Robolectric checks activity starts against the
 * manifest.
 */
package com.lorrafen.chamy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.view.View;
import android.view.WindowManager;

import com.lorrafen.modules.unity.UnityPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SystemUiTest {

    /**
     * These are the immersive navigation flags the activity keeps set, so each visibility check
     * compares against this base with or without the light status bar flag.
     */
    private static final int HIDE_NAVIGATION = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    @Test
    public void statusBarCallsFromUnityChangeTheWindow() {
        Activity activity = Robolectric.buildActivity(ChamyMainActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();

        // By these two assertions, clearLightStatusBar leaves SYSTEM_UI_FLAG_LIGHT_STATUS_BAR set
        // and setLightStatusBar removes it, while the navigation flags stay in both cases.
        ChamyMainActivity.clearLightStatusBar();
        assertEquals(HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());
        ChamyMainActivity.setLightStatusBar();
        assertEquals(HIDE_NAVIGATION, decor.getSystemUiVisibility());

        // FULLSCREEN is set by hand first, so ShowBar has a flag to clear, and it does so at once,
        // without a looper pass.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ChamyMainActivity.ShowBar();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The UnityPlugin calls are checked only after the main looper has been idled for a
        // second, since their effect on the window is read only then.
        UnityPlugin.HideStatusBar();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        UnityPlugin.ShowStatusBar();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test(expected = ActivityNotFoundException.class)
    public void crashActivityCrashesOnStart() {
        // With checkActivities(true), starting an activity the manifest does not declare throws
        // ActivityNotFoundException, which the test expects from CrashActivity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Robolectric.buildActivity(CrashActivity.class).create();
    }
}
