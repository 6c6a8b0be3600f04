/*
 * Unity player that, when killed, first stops SessionService through the current activity's
 * application context, skipping that step if either is null, then runs the player's own kill.
 */
package com.lorrafen.chamy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorrafen.lifecycle.session.SessionService;
import com.unity3d.player.UnityPlayer;

public class ChamyUnityPlayer extends UnityPlayer {
    public ChamyUnityPlayer(Context context) {
        super(context);
    }

    @Override
    public void kill() {
        Activity currentActivity = UnityPlayer.currentActivity;
        if (currentActivity != null) {
            Context applicationContext = currentActivity.getApplicationContext();
            if (applicationContext != null) {
                applicationContext.stopService(new Intent(applicationContext, SessionService.class));
            }
        }
        super.kill();
    }
}
