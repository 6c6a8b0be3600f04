/*
 * Keeps only banners whose action can be opened. Web URLs always pass. Anything else must resolve
 * to an activity for a VIEW intent; if it does not, a non-fatal exception is reported to
 * Crashlytics and the banner is dropped.
 */
package ixnerio.filter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import ixnerio.config.PromoBanner
import com.google.firebase.crashlytics.FirebaseCrashlytics

class DeepLinkFilter(private val context: Context) : BannerFilter {

    override fun accepts(banner: PromoBanner): Boolean {
        // http and https URLs skip the activity lookup entirely.
        return if (URLUtil.isNetworkUrl(banner.action)) {
            true
        } else {
            val deepLink = Uri.parse(banner.action)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = deepLink
            if (intent.resolveActivity(context.packageManager) == null) {
                // The exception is only recorded, not thrown, so filtering goes on normally.
                FirebaseCrashlytics.getInstance().recordException(UnresolvableLinkException(banner))
                false
            } else {
                true
            }
        }
    }

    /**
     * The message carries the banner id and raw action for the crash report.
     */
    class UnresolvableLinkException internal constructor(banner: PromoBanner) : Exception(
        "Promo banner deep link cannot be processed : id = ${banner.id}, deeplink = ${banner.action}"
    )
}
