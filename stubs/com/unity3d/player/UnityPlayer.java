/*
 * Stand-in for the Unity engine's player (unity-classes.jar), which is not rebuilt here. It is a
 * plain FrameLayout with the members that this project calls; UnitySendMessage prints the game
 * object, method and message on one line, where the engine would hand them to the game.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void quit() {
        kill();
    }

    public void kill() {
    }
}
