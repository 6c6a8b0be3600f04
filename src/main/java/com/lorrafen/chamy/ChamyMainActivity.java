/*
 * Unity host activity that manages the system bars, notifications and app-open reporting. onCreate
 * stores the activity in the static Instance, which every static Unity-callable method
 * dereferences, so they rely on onCreate having run. Hide-navigation flags are reapplied on focus,
 * on resume from the value saved in onPause, and by a listener after bar changes. Each resume
 * cancels notifications and tells the Unity object MainManager how the app was opened: by URL,
 * local notification, push or icon.
 */
package com.lorrafen.chamy;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.lorrafen.chamy.wrappers.DebugLogger;
import com.lorrafen.chamy.wrappers.ShareWrapper;
import com.lorrafen.unity.UnityCallable;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Set;

@UnityCallable
public class ChamyMainActivity extends UnityPlayerActivity {
    /**
     * Assigned in onCreate and not cleared here; the static methods below reach the window and
     * mUnityPlayer through it.
     */
    private static UnityPlayerActivity Instance;
    /**
     * System UI visibility saved in onPause and reapplied with the hide-navigation flags in
     * onResume; 0 before the first pause.
     */
    public int pauseFlags = 0;

    @UnityCallable
    public static void ShowBar() {
        Instance.runOnUiThread(() ->
        {
            // On API 23 and up the fullscreen flag is cleared; on API 19 to 22 it is too, and the
            // status bar turns translucent except on API 21, where it gets a solid color instead.
            // Below API 19 the trailing showSystemUi and listener calls do nothing.
            final int version = Build.VERSION.SDK_INT;
            if (version >= Build.VERSION_CODES.M) {
                Instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ChamyMainActivity.showSystemUi();
                addUiVisibilityChangeListener();
            }
            if (version >= Build.VERSION_CODES.KITKAT && version < Build.VERSION_CODES.M) {
                Instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (version != Build.VERSION_CODES.LOLLIPOP) Instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                else if (version == Build.VERSION_CODES.LOLLIPOP) Instance.getWindow().setStatusBarColor(Color.parseColor("#cacaca"));
            }
            ChamyMainActivity.showSystemUi();
            ChamyMainActivity.addUiVisibilityChangeListener();
        });
    }

    public static void addUiVisibilityChangeListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Replaces any earlier listener on the player view; each visibility change reapplies
            // showSystemUi, so the hide-navigation flags return after the user reveals the bars.
            Instance.mUnityPlayer.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    showSystemUi();
                }
            });
        }
    }

    /// <summary>
    ///  Устанавливает светлый шрифт в статус баре
    /// </summary>
    @UnityCallable
    public static void setLightStatusBar() {
        Instance.runOnUiThread(() ->
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The whole visibility is replaced with 0 plus the hide-navigation flags, which
                // drops LIGHT_STATUS_BAR and any other flag set before.
                Instance.getWindow().getDecorView().setSystemUiVisibility(addHideNavigationFlags(0));
            }
        });
    }

    /// <summary>
    ///  Устанавливает темный шрифт в статус баре
    /// </summary>
    @UnityCallable
    public static void clearLightStatusBar() {
        Instance.runOnUiThread(() ->
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Same as above, but LIGHT_STATUS_BAR is kept alongside the hide-navigation flags.
                Instance.getWindow().getDecorView().setSystemUiVisibility(addHideNavigationFlags(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
            }
        });
    }

    /// <summary>
    ///  Поддерживается ли смена шрифта статус бара?
    /// </summary>
    @UnityCallable
    public static boolean isCanShowStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DebugLogger.d("onCreate");

        ChamyMainActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        ChamyMainActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        Instance = this;
    }

    @Override
    public void onDestroy() {
        // The Unity player's views are removed and the player quit before the activity's own
        // teardown runs.
        mUnityPlayer.removeAllViews();
        mUnityPlayer.quit();

        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (hasFocus) {
            // Only on regaining focus: the current flags are kept and the hide-navigation flags
            // are ORed in.
            mUnityPlayer.setSystemUiVisibility(addHideNavigationFlags(mUnityPlayer.getSystemUiVisibility()));
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            // Only request code 123 is handled, and only a grant of the first permission continues
            // the image share; an IOException from it is printed, not rethrown.
            case 123: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        ShareWrapper.ShareImageContinue();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    static public int addHideNavigationFlags(final int a_flags) {
        // Bitwise OR, so flags already present stay and applying it twice changes nothing; for
        // example 0 becomes exactly the three hide-navigation flags.
        return a_flags | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    static public void showSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Below API 19 nothing is set; the value combines getLowProfileFlag with the
            // hide-navigation flags.
            Instance.mUnityPlayer.setSystemUiVisibility(addHideNavigationFlags(getLowProfileFlag()));
        }
    }

    @Override
    public void onPause() {
        pauseFlags = mUnityPlayer.getSystemUiVisibility();

        super.onPause();
        DebugLogger.d("Chamy onPause");
    }


    static public int getLowProfileFlag() {
        // Despite the name, API 23 and up gets layout-stable, immersive-sticky and both
        // hide-navigation flags without LOW_PROFILE; older versions get LOW_PROFILE alone.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) : View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }

    @Override
    public void onResume() {
        // Every notification this app has posted is cancelled on each resume.
        NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifManager != null) {
            DebugLogger.d("onResume before cancelAll");
            notifManager.cancelAll();
            DebugLogger.d("onResume after cancelAll");
        }

        DebugLogger.d("Chamy onResume");

        Intent intent = getIntent();
        // getIntent() returns the same intent on every resume. Its data is cleared once sent, so a
        // later resume reports OnOpenByIcon.
        DeepLinkSendResult(intent);


        // The open reason is sent before super.onResume, and the saved pause flags are reapplied
        // after it.
        super.onResume();
        mUnityPlayer.setSystemUiVisibility(addHideNavigationFlags(pauseFlags));
    }


    @UnityCallable
    public void ForceSleep() {
        try {
            // Blocks the calling thread for 1000 * 20 = 20000 ms; an interrupt ends the wait early
            // and only prints the stack trace.
            Thread.sleep(1000 * 20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    @UnityCallable
    public void SimulateSiganl11() {
        // The signal is sent from a task posted to the main looper, not from the calling thread;
        // the three methods below do the same with signals 5, 6 and 7.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() ->
        {
            int pid = android.os.Process.myPid(); // pid процесса
            // Отправка процессу SIGNAL 
            android.os.Process.sendSignal(pid, 11);
        });
    }

    @UnityCallable
    public void SimulateSiganl5() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() ->
        {
            int pid = android.os.Process.myPid(); // pid процесса
            // Отправка процессу SIGNAL
            android.os.Process.sendSignal(pid, 5);
        });
    }

    @UnityCallable
    public void SimulateSiganl6() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() ->
        {
            int pid = android.os.Process.myPid(); // pid процесса
            // Отправка процессу SIGNAL
            android.os.Process.sendSignal(pid, 6);
        });
    }

    @UnityCallable
    public void SimulateSiganl7() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() ->
        {
            int pid = android.os.Process.myPid(); // pid процесса
            // Отправка процессу SIGNAL
            android.os.Process.sendSignal(pid, 7);
        });
    }

    public void DeepLinkSendResult(Intent intent) {
        // Every extra is logged as key, value and value class before any decision, with a null
        // value logged as null.
        Uri uri = intent.getData();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Iterator<String> keys = bundle.keySet().iterator();
            String key;
            while (keys.hasNext()) {
                key = keys.next();
                Object bObj = bundle.get(key);
                String str = String.format("%s %s (%s)", key,
                        String.valueOf(bObj), bObj == null ? "null" : bObj.getClass().getName());
                android.util.Log.d("My", str);
            }
        }
        // A URL is reported to OnOpenWithUrlNative first, even when a branch below also reports
        // the open as local or push.
        if (uri != null) {
            UnityPlayer.UnitySendMessage("MainManager", "OnOpenWithUrlNative", uri.toString());
        }
        android.util.Log.d("My", " Chamy DeepLinkSendResult = " + uri);
        if (uri != null) {
            String query = uri.getQuery();
            // Example: query localType=daily&x=1 splits into two pairs; the first decodes to name
            // localType and value daily, so OnOpenByLocal gets daily and the data is cleared.
            // Pairs without = are skipped, and the first matching name wins.
            if (query != null && query.contains("localType")) {
                String[] arrParam = query.split("&");

                for (String it : arrParam) {
                    int nSeparator = it.indexOf("=");
                    if (nSeparator < 0) continue;

                    String param = null;
                    String value = null;
                    try {
                        param = URLDecoder.decode(it.substring(0, nSeparator), "UTF-8");
                        value = URLDecoder.decode(it.substring(nSeparator + 1), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    if (param != null && param.contains("localType")) {
                        android.util.Log.d("My", "local push true");
                        UnityPlayer.UnitySendMessage("MainManager", "OnOpenByLocal", value);
                        intent.setData(null);
                        return;
                    }
                }
            }
            // These push checks sit inside the uri branch, so extras alone, with no data URI, end
            // in OnOpenByIcon. Both google keys send an empty payload; a data extra sends its
            // string value, or an empty string when it is null or not a string.
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                if (keys.contains("google.sent_time") && keys.contains("google.message_id")) {
                    android.util.Log.d("My", "firebase push true");
                    UnityPlayer.UnitySendMessage("MainManager", "OnOpenByPush", "");
                    intent.setData(null);
                    return;
                }
                if (keys.contains("data")) {
                    DebugLogger.d("zendesk push true");
                    UnityPlayer.UnitySendMessage("MainManager", "OnOpenByPush", bundle.getString("data", ""));
                    intent.setData(null);
                    return;
                }
            }
        }
        // Reached when no branch above returned, which includes a URL whose query and extras match
        // nothing.
        UnityPlayer.UnitySendMessage("MainManager", "OnOpenByIcon", "");
        if (uri != null) {
            intent.setData(null);
        }
    }
}
