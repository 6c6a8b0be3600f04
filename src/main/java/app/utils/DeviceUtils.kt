package app.utils

import android.content.Context

object DeviceUtils {

    /** A device whose smallest screen side is at least 600dp. */
    @JvmStatic
    fun isTablet(context: Context): Boolean =
        context.resources.configuration.smallestScreenWidthDp >= 600
}
