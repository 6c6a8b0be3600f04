package com.lorrafen.lanvitec.ui;

import android.support.annotation.Nullable;
import android.webkit.WebView;

public class BaseWebViewDialog extends BaseFullScreenDialog {

    @Nullable
    protected WebView mWebView;

    /*********************************** Life Cycle Methods ***********************************/
    @Override
    public void onPause() {
        // Paused before super.onPause and resumed after super.onResume. pauseTimers is
        // process-wide and affects every WebView, hence the matching resumeTimers, which
        // onDestroy also calls for a dialog closed while paused.
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.resumeTimers();
            mWebView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.resumeTimers();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
