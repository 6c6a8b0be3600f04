package com.lorrafen.lifecycle.session;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while the game's session does; ChamyUnityPlayer stops it before the player is killed.
 */
public class SessionService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
