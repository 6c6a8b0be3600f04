/*
 * Hides cross-promo and pre-order banners that name no package, or whose package is already
 * installed on the device; every other type passes.
 */
package ixnerio.filter

import android.content.Context
import ixnerio.config.PromoBanner
import app.utils.DeviceUtils

class BannerAvailabilityFilter(private val context: Context) : BannerFilter {

    override fun accepts(banner: PromoBanner): Boolean {
        // Types are compared exactly, so any other string falls to the accept-all branch.
        return when (banner.type) {
            "cross-promo", "pre-order" -> {
                if (banner.packageName.isEmpty()) {
                    false
                } else if (DeviceUtils.isAppInstalled(context, banner.packageName)) {
                    false
                } else {
                    true
                }
            }
            else -> true
        }
    }
}
