/*
 * Adds one fixed User-Agent string to every outgoing OkHttp request.
 */
package app.sdk.web

import android.content.Context
import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Names the app and its version in each request's User-Agent.
 */
class RequestInterceptor(context: Context) : Interceptor {

    /**
     * Built once, when the interceptor is made, e.g. "app.pkg/1.2 (Android 13)".
     */
    private val userAgent: String = context.packageManager.getPackageInfo(context.packageName, 0).let {
        "${context.packageName}/${it.versionName} (Android ${Build.VERSION.RELEASE})"
    }

    /**
     * header() replaces any User-Agent already on the request rather than adding a second.
     */
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build())
}
