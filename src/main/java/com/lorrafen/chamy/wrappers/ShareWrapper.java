package com.lorrafen.chamy.wrappers;

import androidx.core.app.ActivityCompat;

import com.lorrafen.unity.UnityCallable;
import com.unity3d.player.UnityPlayer;

import io.quanetra.PermissionManager;
import io.quanetra.Share;

import java.io.IOException;

/**
 * Unity's image share, which waits for the storage permission; ChamyMainActivity continues it once
 * the permission is granted (request code 123).
 */
public class ShareWrapper {

    private static final String STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    // headline, subject, body and file path of the share waiting for the permission.
    private static String[] waitingShare;

    @UnityCallable
    public static void ShareImage(String headline, String subject, String body, String filepath) throws IOException {
        waitingShare = new String[]{headline, subject, body, filepath};
        if (PermissionManager.hasPermission(STORAGE_PERMISSION)) {
            ShareImageContinue();
        } else {
            ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{STORAGE_PERMISSION}, 123);
        }
    }

    public static void ShareImageContinue() throws IOException {
        if (waitingShare == null) {
            return;
        }
        String[] share = waitingShare;
        waitingShare = null;
        Share.shareImage(share[0], share[1], share[2], share[3]);
    }
}
