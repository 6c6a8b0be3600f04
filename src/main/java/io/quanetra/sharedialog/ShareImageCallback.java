/*
 * When a share chooser reports which target was picked, forwards that choice to Unity as
 * "<target>;1". The target's "ComponentInfo{pkg/cls}" text is stripped to "pkg/cls", and any
 * target containing "SaveIntoGalleryActivity" collapses to that name. A missing extra yields
 * "null;1".
 */
package io.quanetra.sharedialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class ShareImageCallback extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String componentInfo = String.valueOf(bundle.get(Intent.EXTRA_CHOSEN_COMPONENT))
                .replace("ComponentInfo{", "")
                .replace("}", "");

        if (componentInfo.contains("SaveIntoGalleryActivity")) {
            componentInfo = "SaveIntoGalleryActivity";
        }

        UnityPlayer.UnitySendMessage("WrapperPlugins", "ShareImageCallback", componentInfo + ";1");
    }
}
