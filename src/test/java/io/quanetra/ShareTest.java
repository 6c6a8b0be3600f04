/*
 * Robolectric tests of sharing from the game. A text share must open a chooser around a plain-text
 * send intent. An image share must first ask for the storage permission with request code 123 and
 * open a chooser only once it is granted; that chooser's send intent carries a content URI for the
 * file, its callback reports the picked app to Unity, and its first extra entry saves the image
 * into the media store. Each test gets a newly set-up ChamyMainActivity and a page.png written by
 * startGame. The media store is replaced by MediaStoreRecorder, registered with
 * ShadowContentResolver together with an output stream for the row URI its insert returns, so the
 * saved bytes can be compared with PNG.
 */
package io.quanetra;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.lorrafen.chamy.ChamyMainActivity;
import com.lorrafen.chamy.UnityOutput;
import com.lorrafen.chamy.wrappers.ShareWrapper;

import io.quanetra.sharedialog.SaveIntoGalleryActivity;
import io.quanetra.sharedialog.ShareImageCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Used both to grant the permission in the application shadow and in the arrays handed to
     * onRequestPermissionsResult.
     */
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * The whole content written to page.png; every copy the tests check must equal these bytes
     * exactly.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};

    private ChamyMainActivity activity;
    private File image;

    @Before
    public void startGame() throws Exception {
        // setup() takes the activity through create, start and resume, so started activities and
        // permission requests are recorded on its shadow.
        activity = Robolectric.buildActivity(ChamyMainActivity.class).setup().get();
        // The image sits in the app's external files directory; the image-share test expects its
        // URI under the external_files path.
        image = new File(activity.getExternalFilesDir(null), "page.png");
        Files.write(image.toPath(), PNG);
    }

    private Intent startedChooser() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start;
        // if nothing was started the next line throws instead of asserting.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser;
    }

    @Test
    public void textShareStartsTheChooserWithTheText() {
        // Only the type and EXTRA_TEXT of the wrapped send intent are checked; the first two
        // arguments aren't asserted.
        Share.share("Share with", "My page", "Look what I coloured");
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = startedChooser().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Look what I coloured", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void imageShareWaitsForTheStoragePermissionThenOffersApps() throws Exception {
        ShareWrapper.ShareImage("Share with", "My page", "Look", image.getPath());
        // Sharing the image must not open the chooser yet; it must request the permission with
        // code 123 first.
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Removed from the queue so the assertNull below sees only what the denial starts.
        shadowOf(activity).getNextStartedActivity(); // the permission prompt
        activity.onRequestPermissionsResult(123, new String[]{STORAGE}, new int[]{PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The permission is granted in the application shadow as well as reported as granted, so a
        // check of the granted state during the callback also passes.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(123, new String[]{STORAGE}, new int[]{PERMISSION_GRANTED});
        Intent chooser = startedChooser();
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The file path becomes a content URI: page.png in external files is expected as
        // external_files/page.png under the provider authority.
        assertEquals("content://com.example.game.provider/external_files/page.png", uri.toString());

        try (UnityOutput unity = new UnityOutput()) {
            // An app picked in the chooser is reported to Unity through the chooser's callback.
            PendingIntent callback = PendingIntent.getBroadcast(activity, 0,
                    new Intent(activity, ShareImageCallback.class), PendingIntent.FLAG_NO_CREATE);
            // FLAG_NO_CREATE only finds a broadcast PendingIntent for ShareImageCallback that the
            // share already created, so callback is non-null only if the chooser was given one.
            // Sending it with EXTRA_CHOSEN_COMPONENT mimics the system after the user picks an
            // app.
            callback.send(activity, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                    new ComponentName("com.chat", "com.chat.SendActivity")));
            // The broadcast is delivered on the main looper, so it must be idled before Unity's
            // output is read.
            shadowOf(Looper.getMainLooper()).idle();
            // The component is written in its full flattened form, "com.chat" + "/" +
            // "com.chat.SendActivity", then ";1"; the missing-image test expects ";0" instead.
            assertTrue(unity.text(), unity.text().contains(
                    "UnitySendMessage WrapperPlugins ShareImageCallback com.chat/com.chat.SendActivity;1"));

            // The chooser's "Save to gallery" entry saves the image through MediaStore.
            Intent gallery = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
            MediaStoreRecorder mediaStore = new MediaStoreRecorder();
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
            ByteArrayOutputStream written = new ByteArrayOutputStream();
            // MediaStoreRecorder.insert always returns the row URI with id 1, so the save's output
            // stream is opened on exactly this registered URI and its bytes land in written.
            shadowOf(activity.getContentResolver()).registerOutputStream(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), written);
            // Only create() is driven, so the whole save must happen in onCreate.
            Robolectric.buildActivity(SaveIntoGalleryActivity.class, gallery).create();
            assertEquals("page.png", mediaStore.inserted.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            assertEquals(Environment.DIRECTORY_PICTURES, mediaStore.inserted.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            assertArrayEquals(PNG, written.toByteArray());
            assertTrue(unity.text(), unity.text().contains("UnitySendMessage WrapperPlugins ShareImageCallback SaveIntoGalleryActivity;1"));
        }
    }

    @Test
    public void saveIntoGalleryCopiesTheImageToPictures() throws Exception {
        // The second argument names the copy: "MyPage" becomes MyPage.png in the public Pictures
        // directory.
        assertTrue(Share.saveIntoGallery(image.getPath(), "MyPage", "Saved"));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyPage.png");
        assertArrayEquals(PNG, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void saveIntoGalleryOfAMissingImageFails() {
        // A source path that doesn't exist must make saveIntoGallery return false.
        assertFalse(Share.saveIntoGallery(new File(image.getParent(), "gone.png").getPath(), "MyPage", "Saved"));
    }

    @Test
    public void galleryEntryOfAMissingImageReportsFailureAndCloses() {
        // Permission, provider and output stream are all in place, so only the missing file can
        // cause the failure.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreRecorder());
        shadowOf(activity.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), new ByteArrayOutputStream());
        // The intent is built by hand and its EXTRA_STREAM holds a plain path String rather than a
        // Uri.
        Intent gallery = new Intent(activity, SaveIntoGalleryActivity.class)
                .putExtra(Intent.EXTRA_STREAM, new File(image.getParent(), "gone.png").getPath());
        try (UnityOutput unity = new UnityOutput()) {
            SaveIntoGalleryActivity save = Robolectric.buildActivity(SaveIntoGalleryActivity.class, gallery).create().get();
            // A missing source must report ";0" and never ";1", and the activity must finish
            // itself.
            assertTrue(unity.text(), unity.text().contains("ShareImageCallback SaveIntoGalleryActivity;0"));
            assertFalse(unity.text(), unity.text().contains("SaveIntoGalleryActivity;1"));
            assertTrue(save.isFinishing());
        }
    }

    /** The device's media store, recording what is inserted into it. */
    static class MediaStoreRecorder extends ContentProvider {
        /**
         * The values of the last insert; null until insert is called.
         */
        ContentValues inserted;

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            // Every insert gets id 1, whatever was inserted before, matching the output stream the
            // tests register.
            return ContentUris.withAppendedId(uri, 1);
        }
        /**
         * The other operations do nothing and return null or 0.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
