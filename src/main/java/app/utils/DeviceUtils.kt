package app.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object DeviceUtils {

    /** A device whose smallest screen side is at least 600dp. */
    @JvmStatic
    fun isTablet(context: Context): Boolean =
        context.resources.configuration.smallestScreenWidthDp >= 600

    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String): Boolean =
        try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    /** A device that is the Android emulator. */
    @JvmStatic
    fun isEmulator(context: Context): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu"
}
