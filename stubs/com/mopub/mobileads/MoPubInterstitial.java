/*
 * Stand-in for the MoPub mediation SDK's full-screen ad; not the real SDK. A load with an ad unit
 * answers loaded on the main thread; a show of a loaded ad reports shown and then dismissed.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private InterstitialAdListener listener;
    private volatile boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            InterstitialAdListener current = listener;
            if (current == null) return;
            if (adUnitId == null || adUnitId.isEmpty()) {
                current.onInterstitialFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
            } else {
                ready = true;
                current.onInterstitialLoaded(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (!ready) return false;
        ready = false;
        // Nothing is displayed in this stub: shown and dismissed are reported back to back on the
        // main thread, unlike the SDK, which reports dismissed only once the user closes the
        // full-screen ad.
        main.post(() -> {
            InterstitialAdListener current = listener;
            if (current == null) return;
            current.onInterstitialShown(this);
            current.onInterstitialDismissed(this);
        });
        return true;
    }

    public void destroy() {
        ready = false;
        listener = null;
        main.removeCallbacksAndMessages(null);
    }
}
