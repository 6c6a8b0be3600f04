package com.lorrafen.lanvitec.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

public class BaseRewardedWebDialog extends BaseWebViewDialog {

    private static final int DEFAULT_REWARD_TIMEOUT = 5;
    protected View mBtnClose;
    private CompositeDisposable mCompositeDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps stay blocked until the reward timer fires. onReward then
        // re-enables them.
        setCancelable(false);
        mCompositeDisposable = new CompositeDisposable();
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mWebView != null) {
            // Page scripts reach JsAppInterface as window.Android.
            mWebView.addJavascriptInterface(new JsAppInterface(), "Android");
        }
        // Starts again for every new view. onDestroyView clears a pending timer, and mRewardGiven,
        // kept across recreation, limits the reward to one per dialog.
        startRewardTimer();
    }

    private void startRewardTimer() {
        mCompositeDisposable.add(Completable.timer(DEFAULT_REWARD_TIMEOUT, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .doOnComplete(this::onReward)
                .subscribe()
        );
    }

    @Override
    protected void onReward() {
        super.onReward();
        setCancelable(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear, not dispose, so the container can take the next view's timer. dispose happens in
        // onDestroy.
        mCompositeDisposable.clear();
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearFormData();
            // Destroyed here, as the field is nulled before onDestroy. A closed dialog gets no
            // onResume, so the timers paused in onPause are resumed first.
            mWebView.resumeTimers();
            mWebView.destroy();
        }
        mWebView = null;
        mBtnClose = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.dispose();
    }

    public class JsAppInterface {

        @JavascriptInterface
        public void ctaClick() {
            // Called on the WebView's bridge thread; the click and dismiss run on the main thread,
            // and onDestroyView drops one still pending.
            mCompositeDisposable.add(AndroidSchedulers.mainThread().scheduleDirect(() -> {
                onClick();
                dismiss();
            }));
        }
    }
}
