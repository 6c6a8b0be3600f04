/*
 * Checks the native helper classes Unity calls while a ChamyMainActivity runs. Email builds mail
 * intents, and System answers device and app questions, opens settings and shows toasts. Screen
 * reads display and rotation, PermissionManager checks and requests permissions, and Vibro drives
 * the vibrator. Each result is read back from Robolectric shadows of the activity, package
 * manager, toast and vibrator.
 */
package io.quanetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.Toast;

import com.lorrafen.chamy.ChamyMainActivity;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NativeHelpersTest {
    /**
     * Helpers called without an activity must find this one themselves, since their starts and
     * permission requests are read from its shadow.
     */
    private ChamyMainActivity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(ChamyMainActivity.class).setup().get();
    }

    @Test
    public void mailCarriesAddressSubjectAndBody() {
        // The arguments are the activity, subject, address and body, which give a SENDTO mail link
        // with subject and text extras.
        Email.Send(activity, "Help", "support@example.com", "The page does not open");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        assertEquals("Help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("The page does not open", mail.getStringExtra(Intent.EXTRA_TEXT));

        // A fifth argument, a file path, is attached as a file URI in the stream extra while the
        // address stays the same.
        Email.Send(activity, "Error report", "support@example.com", "Log attached", "/data/log.txt");
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:support@example.com", report.getDataString());
        assertEquals(Uri.parse("file:///data/log.txt"), report.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void systemAnswersFromTheDevice() throws Exception {
        // The ID written to secure settings must come back unchanged from GetAndroidId.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", System.GetAndroidId());
        // UUID.fromString throws unless GetAdid returns a UUID-shaped string, and the second call
        // must return the same value.
        String adid = System.GetAdid();
        UUID.fromString(adid);
        assertEquals(adid, System.GetAdid());

        // GregorianCalendar months count from zero, so month 2 is the third month. The install
        // time set here must be formatted as year-month-day.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .firstInstallTime = new GregorianCalendar(2026, 2, 4, 12, 0).getTimeInMillis();
        assertEquals("2026-03-04", System.GetInstallDate());

        assertTrue(System.isPackageInstalled(activity.getPackageName()));
        // A package that is not installed reports false both when queried and when asked to
        // launch.
        assertFalse(System.isPackageInstalled("com.absent.app"));
        assertFalse(System.LaunchPackageInstalled("com.absent.app"));
        // Opens the application details settings for this package through a package: URI.
        System.OpenAppSettings();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.lorrafen.chamy", settings.getDataString());

        // true selects the long duration, and the toast is checked only after the main looper
        // runs.
        System.Toast("Saved", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void localeGivesHantForHongKongAndTaiwan() {
        Locale original = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("zh", "TW"));
            // Taiwan maps to the zh_Hant script form, while mainland China keeps the plain
            // language_country form.
            assertEquals("zh_Hant", System.GetLocale());
            Locale.setDefault(new Locale("zh", "CN"));
            assertEquals("zh_CN", System.GetLocale());
        } finally {
            // The default locale is JVM-wide, so it is restored even when an assertion fails.
            Locale.setDefault(original);
        }
    }

    @Test
    public void screenPermissionsAndVibrationAnswerFromTheDevice() {
        // A value of 1 turns auto rotation on, which Screen must read back.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        assertTrue(Screen.getEnableAutoRotation());
        // Density must equal the display metrics value exactly, with zero tolerance.
        assertEquals(activity.getResources().getDisplayMetrics().density, Screen.getScreenDensity(), 0f);
        assertTrue(Screen.HeightStatusBar() > 0);

        String camera = "android.permission.CAMERA";
        assertFalse(PermissionManager.hasPermission(camera));
        PermissionManager.requestPermission(camera);
        // The request goes through the activity, where Robolectric records the requested
        // permission names.
        assertEquals(camera, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Granting through the application shadow is what hasPermission then sees.
        shadowOf(activity.getApplication()).grantPermissions(camera);
        assertTrue(PermissionManager.hasPermission(camera));

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(Vibro.IsVibroAvailable());
        Vibro.PlayVibroRight();
        // PlayVibroRight vibrates for 25 ms, and the first argument of PlayVibroCustom, 80 here,
        // becomes the duration the shadow records.
        assertEquals(25, shadowOf(vibrator).getMilliseconds());
        Vibro.PlayVibroCustom(80, 120);
        assertEquals(80, shadowOf(vibrator).getMilliseconds());
    }
}
