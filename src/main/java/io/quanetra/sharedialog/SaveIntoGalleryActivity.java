/*
 * Copies a shared image file into the public Pictures collection and reports the outcome to Unity.
 * onCreate reads the file path from the launching intent's EXTRA_STREAM extra and then calls
 * saveIntoGallery. That method either saves straight away or requests write permission, and
 * onRequestPermissionsResult resumes the save once permission is granted. The save reports back
 * through UnityPlayer.UnitySendMessage to the "ShareImageCallback" method with
 * "SaveIntoGalleryActivity;1" on success or ";0" on failure.
 */
package io.quanetra.sharedialog;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.lorrafen.chamy.wrappers.DebugLogger;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import io.quanetra.PermissionManager;

public class SaveIntoGalleryActivity extends Activity {

    public String imagePath;
    public String imageName;
    public String title;
    public String description;

    /**
     * Streams the source file into os in 1 KB chunks; try-with-resources closes both streams, and
     * any failure is logged under tag "My" and rethrown to the caller.
     */
    private static void copyFileUsingFileStreams(File source, OutputStream os)
            throws IOException {
        try (os; InputStream is = new FileInputStream(source)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } catch (Exception e) {
            android.util.Log.e("My", String.valueOf(e.getMessage()));
            throw e;
        }
    }

    private void saveIntoGallery() {
        // With permission already held, the save runs at once; otherwise, on Android M or later,
        // the request's answer arrives in onRequestPermissionsResult under request code 999.
        if (PermissionManager.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            saveIntoGalleryInternal();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{
                    "android.permission.WRITE_EXTERNAL_STORAGE"
            }, 999);
        }
    }

    private void saveIntoGalleryInternal() {
        if (!Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).exists()) {
            try {
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
            } catch (Exception ex) {
                return;
            }
        }

        File exportImageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), imageName);
        File importImageFile = new File(imagePath);

        OutputStream destinationStream;
        try {
            // From Android Q on, the image is written through a new MediaStore row (display name,
            // MIME type, Pictures relative path) and the stream the content resolver opens for it;
            // older versions write the file directly into the public Pictures directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = UnityPlayer.currentActivity.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                contentValues.put(
                        MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                destinationStream = resolver.openOutputStream(Objects.requireNonNull(imageUri));
            } else {
                destinationStream = new FileOutputStream(exportImageFile);
            }

            copyFileUsingFileStreams(importImageFile, destinationStream);
        } catch (IOException ex) {
            // An I/O failure sends the ";0" result to Unity and closes the activity before the
            // success message or the media scan can run.
            UnityPlayer.UnitySendMessage("WrapperPlugins", "ShareImageCallback", "SaveIntoGalleryActivity;0");
            finish();
            return;
        }

        DebugLogger.d("SaveIntoGalleryActivity.saveIntoGalleryInternal SaveIntoGalleryActivity;1");
        UnityPlayer.UnitySendMessage("WrapperPlugins", "ShareImageCallback", "SaveIntoGalleryActivity;1");

        // Broadcasts a media scan request for the file's path in the public Pictures directory so
        // the gallery can index it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(exportImageFile);
        Log.d("Unity", Environment.DIRECTORY_PICTURES + "\r\n" + contentUri);
        mediaScanIntent.setData(contentUri);
        SaveIntoGalleryActivity.this.sendBroadcast(mediaScanIntent);

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent extraIntent = getIntent();
        imagePath = extraIntent.getStringExtra(Intent.EXTRA_STREAM);
        title = extraIntent.getStringExtra(Intent.EXTRA_SUBJECT);
        description = extraIntent.getStringExtra(Intent.EXTRA_TEXT);
        imagePath = imagePath.replace("file://", "");
        imageName = imagePath.substring(imagePath.lastIndexOf('/') + 1);
        Log.e("My", imagePath + "; " + imageName + "; " + title + "; " + description);

        saveIntoGallery();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 999) {
            // Empty grant results send no message to Unity, but the activity still finishes.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveIntoGalleryInternal();
                } else {
                    UnityPlayer.UnitySendMessage("WrapperPlugins", "ShareImageCallback", "SaveIntoGalleryActivity;0");
                }
            }
            finish();
        }
    }
}
