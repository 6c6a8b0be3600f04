/*
 * Writes the WebView package version into events under "webview".
 */
package app.webview

import android.os.Build
import android.webkit.WebView
import app.events.Event

/**
 * The WebView version, which ad creatives render in.
 */
internal class WebViewInfoProvider {
    fun decorate(builder: Event.EventBuilder) {
        // getCurrentWebViewPackage needs API 26. On older devices, or when it returns no package,
        // the value is "unknown".
        val version = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WebView.getCurrentWebViewPackage()?.versionName else null
        builder.putString("webview", version ?: "unknown")
    }
}
