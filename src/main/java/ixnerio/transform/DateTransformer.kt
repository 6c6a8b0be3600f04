/*
 * Gives free-pack banners that have an empty title a date title taken from the supplied calendar,
 * and changes the banner in place.
 */
package ixnerio.transform

import android.annotation.SuppressLint
import ixnerio.config.PromoBanner
import java.text.SimpleDateFormat
import java.util.Calendar

class DateTransformer(private val calendar: Calendar) : BannerTransformer {

    @SuppressLint("SimpleDateFormat")
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("dd MMMM")

    override fun transform(banner: PromoBanner): PromoBanner {
        if ("free-pack" == banner.type && banner.title.isEmpty()) {
            // The calendar's time is read on every call, giving for example "05 March" in the
            // default locale.
            banner.title = dateFormat.format(calendar.time)
        }

        return banner
    }
}
