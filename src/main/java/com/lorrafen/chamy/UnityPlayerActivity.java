/*
 * Makes a ChamyUnityPlayer the activity's whole content, with no title bar.
 */
package com.lorrafen.chamy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

/**
 * Unity's template activity, kept in the app package: it hosts the player, a ChamyUnityPlayer, and
 * forwards the lifecycle to it.
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        mUnityPlayer = new ChamyUnityPlayer(this);
        setContentView(mUnityPlayer);
        // Gives the player focus, so key events go to it.
        mUnityPlayer.requestFocus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent, so later getIntent calls return it instead of the launch intent.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player pauses after the activity's own onPause, and resumes after its onResume.
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }
}
