/*
 * Tests DialogPlugin's native dialogs while a ChamyMainActivity runs: an alert with title, message
 * and two buttons, an action sheet of items, and a progress indicator. Answers reach Unity as
 * UnitySendMessage lines on standard output, captured with UnityOutput, and IsShowDialog must
 * track whether a plugin dialog is up. Robolectric's dialog shadows supply the most recently shown
 * dialog for each check.
 */
package io.quanetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.lorrafen.chamy.ChamyMainActivity;
import com.lorrafen.chamy.UnityOutput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogPluginTest {

    @Before
    public void startGame() {
        // Started so the plugin has an activity to show dialogs over. It is not kept because
        // dialogs are found through Robolectric.
        Robolectric.buildActivity(ChamyMainActivity.class).setup();
    }

    private static AlertDialog latest() {
        // The cast relies on ShowDialog and ShowActionSheet producing a framework AlertDialog.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void dialogShowsItsTextsAndReportsTheButtonToUnity() {
        try (UnityOutput unity = new UnityOutput()) {
            // The arguments are title, message, two button labels, then the Unity object and
            // method that receive the answer. The second label, Yes, becomes the positive button.
            DialogPlugin.ShowDialog("Quit?", "Progress is saved", "No", "Yes", "Menu", "OnAnswer");
            AlertDialog dialog = latest();
            assertEquals("Quit?", shadowOf(dialog).getTitle());
            assertEquals("Progress is saved", shadowOf(dialog).getMessage());
            assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
            assertTrue(DialogPlugin.IsShowDialog());

            // The negative button, No, is reported to Unity as answer 1.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // The looper is idled before reading, so anything the click queued has run.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(unity.text(), unity.text().contains("UnitySendMessage Menu OnAnswer 1"));
            assertFalse(DialogPlugin.IsShowDialog());
        }
    }

    @Test
    public void hiddenDialogIsNoLongerShown() {
        DialogPlugin.ShowDialog("Quit?", "Progress is saved", "No", "Yes", "Menu", "OnAnswer");
        // HideDialog clears the state at once, with no looper pass needed before IsShowDialog
        // answers false.
        DialogPlugin.HideDialog();
        assertFalse(DialogPlugin.IsShowDialog());
    }

    @Test
    public void dialogClosedWithBackReportsCancelToUnity() {
        try (UnityOutput unity = new UnityOutput()) {
            DialogPlugin.ShowDialog("Quit?", "Progress is saved", "No", "Yes", "Menu", "OnAnswer");
            // Cancelling, as back does, reports the same 1 as the No button.
            latest().cancel();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(unity.text(), unity.text().contains("UnitySendMessage Menu OnAnswer 1"));
            assertFalse(DialogPlugin.IsShowDialog());
        }
    }

    @Test
    public void actionSheetReportsTheItemIndexAndTheLastItemAsCancel() {
        try (UnityOutput unity = new UnityOutput()) {
            String[] items = {"Photo", "Video", "Cancel"};
            // With three items, picking index 1 reports 1, and cancelling the second sheet reports
            // 2, the index of the last item.
            DialogPlugin.ShowActionSheet("Share as", 0, items, "Menu", "OnPick");
            shadowOf(latest()).clickOnItem(1);
            DialogPlugin.ShowActionSheet("Share as", 0, items, "Menu", "OnPick");
            latest().cancel();
            shadowOf(Looper.getMainLooper()).idle();
            // The newline after each index keeps one answer from matching the start of a longer
            // number.
            assertTrue(unity.text(), unity.text().contains("UnitySendMessage Menu OnPick 1\n"));
            assertTrue(unity.text(), unity.text().contains("UnitySendMessage Menu OnPick 2\n"));
        }
    }

    @Test
    public void activityIndicatorStaysUntilTurnedOff() {
        // true shows the indicator and false hides it, and the indicator counts as a plugin dialog
        // for IsShowDialog.
        DialogPlugin.ShowActivityIndicator(true);
        Dialog indicator = ShadowDialog.getLatestDialog();
        assertTrue(indicator.isShowing());
        assertTrue(DialogPlugin.IsShowDialog());

        DialogPlugin.ShowActivityIndicator(false);
        assertFalse(indicator.isShowing());
        assertFalse(DialogPlugin.IsShowDialog());
    }

    @Test
    public void indicatorShownRightAfterHideDialogCanBeTurnedOff() {
        DialogPlugin.ShowActivityIndicator(true);
        DialogPlugin.HideDialog();
        DialogPlugin.ShowActivityIndicator(true);
        Dialog indicator = ShadowDialog.getLatestDialog();
        // Idling runs anything HideDialog left queued, and the new indicator must survive it and
        // still be the one that the later false turns off.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DialogPlugin.IsShowDialog());

        DialogPlugin.ShowActivityIndicator(false);
        assertFalse(indicator.isShowing());
    }
}
