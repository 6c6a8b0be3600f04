/*
 * Hosts a WebView that loads the consent settings page named by the "url" extra, sending headers
 * that describe the device and its consent state. loadPage combines the installation id,
 * advertising info and three ConsentManager streams into a header map, loads the page, and arms a
 * 10-second timeout that onPageFinished cancels. The page drives the app by navigating to URLs
 * with the "action" scheme, which handleUrl turns into consent changes, analytics events, data
 * deletion, opening a same-host page or closing. A static finish callback, stored by start, is
 * shared by every instance and is run at most once.
 */
package com.lorrafen.consent.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrafen.analytics.event.custom.CustomEvent;
import com.lorrafen.consent.BoolResources;
import com.lorrafen.consent.IdResources;
import com.lorrafen.consent.LayoutResources;
import com.lorrafen.consent.StringResources;
import com.lorrafen.consent.ConsentManager;
import com.lorrafen.consent.analytics.ConsentEvent;
import com.lorrafen.consent.utils.ConsentDataUtils;
import com.lorrafen.web.utils.DomainUtils;

import io.reactivex.disposables.Disposable;

import j.a.y;

import java.util.HashMap;
import java.util.Iterator;

import lib.shared.identification.info.IdentificationApi;
import lib.shared.utils.AppUtils;
import lib.shared.utils.WebViewUtils;

public class ConsentBrowserActivity extends AppCompatActivity {
    protected WebView webView;
    protected ProgressBar progressBar;
    protected Disposable subscription;
    protected ConsentManager consentManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Static, so it outlives any single screen. startWithUrl hands it on to the next instance, and
     * the close action clears it after running it.
     */
    private static Runnable onFinishCallback;
    /**
     * True while the page reports a delete confirmation on screen 2, and back presses are ignored
     * during that time.
     */
    private boolean deleteInProgress;
    // Hides the page and reports a connection error when loading takes too long
    private final Runnable timeoutRunnable = () -> {
        WebView webView = this.webView;
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        this.showErrorDialog();
    };
    /**
     * Tracks the last alert so showAlertDialog never stacks a second one on top of a visible one.
     */
    private Dialog dialog;

    @Override
    public void onBackPressed() {
        if (this.deleteInProgress) {
            return;
        }
        // Goes back through the WebView history first and leaves the activity only when no history
        // is left.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutResources.eb_consent_settings);
        // Phones are locked to portrait (1), while tablets keep the system orientation.
        if (!this.getResources().getBoolean(BoolResources.is_tablet)) {
            this.setRequestedOrientation(1);
        }

        this.webView = this.findViewById(IdResources.webView);
        this.progressBar = this.findViewById(IdResources.progressBar);
        this.consentManager = ConsentManager.getInstance();
        Bundle extras = this.getIntent().getExtras();
        String url = null;
        if (extras != null) {
            url = extras.getString("url");
        }

        // A missing or empty url leaves nothing to show, so the screen closes at once without
        // configuring or loading the WebView.
        if (TextUtils.isEmpty(url)) {
            this.finish();
        } else {
            this.configureWebView(this.webView);
            this.loadPage(this.webView, url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        if (this.subscription != null) {
            this.subscription.dispose();
            this.subscription = null;
        }
        // Removes a pending timeout so it cannot hide the page or open a dialog after the activity
        // is gone.
        this.handler.removeCallbacks(this.timeoutRunnable);
        WebViewUtils.cleanUp(this.webView, true);
        this.webView.destroy();
    }

    private void showErrorDialog() {
        // No dialog is opened for an activity that is already closing, so a late timeout or load
        // error during finish does nothing.
        if (this.isFinishing()) {
            return;
        }
        this.showAlertDialog(StringResources.eb_consent_error_title, StringResources.eb_consent_error_no_connection, (dialogInterface, which) -> {
            this.finish();
        });
    }

    private void showDeleteDataDialog() {
        // A title of 0 shows no title, and the delete prompt text goes in the message slot.
        // Confirming clears the stored user data and then closes the app.
        this.showAlertDialog(0, StringResources.eb_consent_delete_data_title, (dialogInterface, which) -> {
            ConsentDataUtils.clearUserData(this);
            AppUtils.closeApp(this);
            throw null;
        });
    }

    /**
     * Overwrites any callback an earlier caller stored, because only one callback is kept for all
     * instances.
     */
    public static void start(Activity activity, Runnable onFinish, String url) {
        Bundle bundle = new Bundle();
        onFinishCallback = onFinish;
        bundle.putString("url", url);
        Intent intent = new Intent(activity, ConsentBrowserActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Reuses the stored callback, so a page opened through the goto action closes with the same
     * finish action as the first one.
     */
    public static void startWithUrl(Activity activity, String url) {
        start(activity, onFinishCallback, url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView) {
        // LOAD_NO_CACHE makes every load go to the network, so the page never comes from the
        // WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ConsentWebViewClient() {
            @Override
            protected boolean handleUrl(String url) {
                // Any Error or Exception thrown while handling a URL is caught and reported as
                // false, so a bad action URL cannot crash the WebView client.
                try {
                    return ConsentBrowserActivity.this.handleUrl(url);
                } catch (Error | Exception e) {
                    String msg = e.getMessage();
                    return false;
                }
            }

            @Override
            protected void handleError(int errorCode) {
                Object[] logArgs = new Object[]{errorCode};
                // Hides the page before the error dialog so a half-loaded or failed page is not
                // left visible behind it.
                webView.setVisibility(View.GONE);
                ConsentBrowserActivity.this.showErrorDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished load cancels the 10-second timeout armed in loadPage and hides the
                // progress bar.
                ConsentBrowserActivity.this.handler.removeCallbacks(ConsentBrowserActivity.this.timeoutRunnable);
                ProgressBar bar = ConsentBrowserActivity.this.progressBar;
                if (bar != null) {
                    bar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Only a failure of the page itself hides it. HTTP errors for images, scripts and
                // other subresources are ignored.
                if (request.isForMainFrame()) {
                    webView.setVisibility(View.GONE);
                    ConsentBrowserActivity.this.showErrorDialog();
                }
            }
        });
    }

    private void loadPage(WebView view, String url) {
        IdentificationApi ids = IdentificationApi.getInstance();
        // The ads consent value becomes a boolean that is true only when it equals 1; any other
        // value counts as not consenting.
        this.subscription = y.a(ids.getInstallationId(), ids.getAdvertisingInfo(), this.consentManager.observeAdsConsent().h((adsConsent) -> {
            return adsConsent == 1;
        }).d(), this.consentManager.observeAppliesState().d(), this.consentManager.observeCcpaSetting().d(), (installationId, advertisingInfo, personalizeAds, gdprState, personalizeAdsSetting) -> {
            // Headers describing the device and its current consent state
            HashMap<String, String> map = new HashMap();
            map.put("X-Easy-Auth-Installation-Id", installationId);
            map.put("X-Easy-Auth-Advertising-Id", advertisingInfo.getId());
            map.put("X-Easy-Platform", "android");
            map.put("X-Easy-LAT", advertisingInfo.isLimitAdTrackingEnabled() ? "1" : "0");
            // With state 2 the header comes from the CCPA setting, inverted. A true setting sends
            // "0" and a false one sends "1". In any other state, an ads consent of 1 sends "1".
            if(gdprState == 2) {
                map.put("X-Easy-Personalize-Ad", personalizeAdsSetting ? "0" : "1");
            } else {
                map.put("X-Easy-Personalize-Ad", personalizeAds ? "1" : "0");
            }
            map.put("X-Easy-Domain", DomainUtils.getDomain(view.getContext()));
            // Zero or negative states are sent as "0". For example, -1 gives "0" and 2 gives "2".
            if (gdprState > 0) {
                map.put("X-Easy-Applies", String.valueOf(gdprState));
            } else {
                map.put("X-Easy-Applies", "0");
            }
            return map;
        }).a(j.a.d0.b.a.a()).d((headers) -> {
            Object[] logArgs = {url, headers};
        }).d((headers) -> {
            // The timeout is armed only after the load starts. If onPageFinished does not arrive
            // within 10000 ms, timeoutRunnable hides the page and shows the connection error.
            view.loadUrl(url, headers);
            this.handler.postDelayed(this.timeoutRunnable, 10000L);
        }).f();
    }

    /**
     * Runs in two passes. First, exact matches of known page addresses are reported to
     * ConsentManager; these must match exactly, so even a trailing slash or query misses. Second,
     * URLs with the action scheme and a host are consumed and return true, and all other URLs
     * return false.
     */
    protected boolean handleUrl(String url) {
        byte pageType = -1;
        switch(url) {
            case "https://vendor.example/terms":
                pageType = 3;
                break;
            case "https://vendor.example/privacy":
                pageType = 2;
                break;
            case "https://vendor.example/setup-panel":
                pageType = 1;
                break;
            case "https://test.vendor.example/setup-panel":
                pageType = 0;
                break;
        }

        // The test and production setup panels and the privacy page all count as the privacy page
        // being opened; only the terms page is reported separately.
        switch(pageType) {
            case 0:
            case 1:
            case 2:
                this.consentManager.onPrivacyPageOpened();
                break;
            case 3:
                this.consentManager.onTermsPageOpened();
        }

        Uri uri = Uri.parse(url);
        // An action URL without a host is treated like any other link and returns false.
        if ("action".equals(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost())) {
            Object[] logArgs = new Object[]{url};
            String host = uri.getHost();
            byte action = -1;
            switch(host) {
                case "support":
                    action = 2;
                    break;
                case "update-ccpa-settings":
                    action = 4;
                    break;
                case "update-ads-settings":
                    action = 3;
                    break;
                case "goto":
                    action = 0;
                    break;
                case "event":
                    action = 5;
                    break;
                case "delete-user-data":
                    action = 1;
                    break;
            }

            String status;
            // An unrecognised host leaves action at -1, matches no case, and still returns true
            // below, so the URL is consumed and ignored.
            switch(action) {
                case 0:
                    // Goto opens another instance of this screen only when the target host equals
                    // the host of the url this screen was started with. A different host or a
                    // missing target is dropped, but true is still returned.
                    status = uri.getQueryParameter("url");
                    // Only pages of this screen's own host get the identifying headers
                    if (!TextUtils.isEmpty(status) && TextUtils.equals(Uri.parse(status).getHost(), Uri.parse(this.getIntent().getStringExtra("url")).getHost())) {
                        startWithUrl(this, status);
                    }
                    break;
                case 1:
                    // Deletion happens only after the user confirms in the dialog; this step just
                    // reports the request.
                    this.consentManager.onDeleteUserDataRequested();
                    this.showDeleteDataDialog();
                    return true;
                case 2:
                    this.finish();
                    // The callback runs once and is then cleared, so a later close from any screen
                    // does not run it again.
                    if (onFinishCallback != null) {
                        onFinishCallback.run();
                        onFinishCallback = null;
                    }

                    return true;
                case 3:
                    status = uri.getQueryParameter("status");
                    // "off" stores -1 and "on" stores 1. A missing or other status leaves ads
                    // consent unchanged.
                    if ("off".equals(status)) {
                        this.consentManager.setConsent("consent_ads", -1);
                    } else if ("on".equals(status)) {
                        this.consentManager.setConsent("consent_ads", 1);
                    }

                    return true;
                case 4:
                    status = uri.getQueryParameter("status");
                    // Any status other than exactly "on", including a missing one, sets the CCPA
                    // setting to false.
                    this.consentManager.setCcpaSetting("on".equals(status));
                    return true;
                case 5:
                    this.trackActionEvent(uri);
                    return true;
            }

            return true;
        }

        return false;
    }

    /**
     * Builds an analytics event from an action URL. For example, event?name=x&screen=2 logs event
     * x with the parameter screen=2. The name parameter is required and is kept out of the event's
     * parameters, and the delete-flow state is updated before the event is logged.
     */
    private void trackActionEvent(Uri uri) {
        String eventName = uri.getQueryParameter("name");
        if (eventName == null) {
            return;
        }
        this.updateGdprState(eventName, uri);
        CustomEvent event = new CustomEvent(eventName);
        Iterator iterator = uri.getQueryParameterNames().iterator();

        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            if (!"name".equals(key)) {
                event.putParam(key, uri.getQueryParameter(key));
            }
        }

        ConsentManager.getInstance().getEventLogger().logEvent(event);
    }

    private void updateGdprState(String eventName, Uri uri) {
        String screen = uri.getQueryParameter("screen");
        // Only the delete-yes event with screen equal to 2 blocks the back button, and the oops
        // event releases it. A missing or non-numeric screen parses as 0, so deleteInProgress is
        // left as it was.
        if (ConsentEvent.gdpr_settings_delete_yes.name().equals(eventName) && this.parseIntOrDefault(screen, 0) == 2) {
            this.deleteInProgress = true;
        } else if (ConsentEvent.gdpr_settings_oops.name().equals(eventName)) {
            this.deleteInProgress = false;
        }

    }

    /**
     * Integer.parseInt also throws NumberFormatException for null, so a missing parameter yields
     * the default value.
     */
    private int parseIntOrDefault(String stringNumber, int defaultValue) {
        try {
            return Integer.parseInt(stringNumber);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private void showAlertDialog(int title, int message, DialogInterface.OnClickListener okListener) {
        // While a dialog is showing, a new request is dropped together with its listener, so only
        // the first alert's button action can run.
        if (this.dialog == null || !this.dialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (title != 0) {
                builder.setTitle(title);
            }

            if (message != 0) {
                builder.setMessage(message);
            }

            builder.setPositiveButton(17039370, okListener);
            // Back and outside taps cannot close the dialog, so the user must press its one
            // button.
            builder.setCancelable(false);
            this.dialog = builder.create();
            this.dialog.show();
        }
    }
}
