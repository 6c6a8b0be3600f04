package ixnerio.action

import android.content.Context
import android.content.Intent
import android.net.Uri
import io.reactivex.Single

internal class FacebookActionProcessor(
    private val context: Context
) : ActionProcessor {

    override fun accepts(action: String, bannerType: String): Boolean {
        return action.contains("facebook.com")
    }

    override fun process(action: String): Single<String> {
        return Single.just(processFacebookLink(action))
    }

    private fun processFacebookLink(action: String): String {
        val packageManager = context.packageManager
        return runCatching {
            // getPackageInfo throws when the package is not installed, and runCatching turns that
            // into the original action.
            val appVersion = packageManager.getPackageInfo(FACEBOOK_PACKAGE_NAME, 0).versionCode
            val isAppInstalled = packageManager.getApplicationInfo(FACEBOOK_PACKAGE_NAME, 0).enabled

            if (isAppInstalled) {
                val newLink: String = if (appVersion >= FACEBOOK_APP_VERSION) {
                    FACEBOOK_URL_SCHEME + action // Returns a URL
                } else {
                    // Fetches facebook ID/name of a page from its URL
                    val id: String =
                        action.substring(action.indexOf(FB_DOMAIN) + FB_DOMAIN.length)

                    "fb://page$id" // Returns a Page info
                }

                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(newLink)

                if (intent.resolveActivity(packageManager) == null) {
                    action
                } else {
                    newLink
                }
            } else {
                action
            }
        }.getOrDefault(action)
    }

    companion object {
        private const val FACEBOOK_PACKAGE_NAME = "com.facebook.katana"
        private const val FACEBOOK_APP_VERSION = 3002850
        private const val FACEBOOK_URL_SCHEME = "fb://facewebmodal/f?href="
        private const val FB_DOMAIN = "facebook.com"
    }
}
