/*
 * Stand-in for the MoPub mediation SDK's banner view; not the real SDK. A plain solid view: a
 * load with an ad unit answers loaded on the main thread, without one it fails.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            BannerAdListener current = listener;
            if (current == null) return;
            if (adUnitId == null || adUnitId.isEmpty()) {
                current.onBannerFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
            } else {
                current.onBannerLoaded(this);
            }
        });
    }

    public void destroy() {
        listener = null;
        main.removeCallbacksAndMessages(null);
    }
}
