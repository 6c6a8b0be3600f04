/*
 * Publishes fixed device facts as analytics properties at construction and later applies the
 * server-sent segment config. All writes go through the given AnalyticsApi; setProperty turns a
 * null value into a removal, so a config whose segment is null clears any earlier segment.
 */
package app.analytics.properties

import android.content.Context
import android.os.Build
import app.analytics.AnalyticsApi
import app.analytics.R
import app.analytics.logging.AnalyticsLogger
import app.core.DeviceUtils

internal class DeviceProperties(context: Context, private val analyticsApi: AnalyticsApi) {

    private val deviceType: String = context.getString(R.string.device_type)
    /**
     * Reads the static VERSION_NAME field of the ads BuildConfig by reflection; a missing class or
     * field, or a null value hitting !!, lands in the catch, which logs and returns a fixed
     * fallback.
     */
    private val adsModuleVersion: String = try {
        // Read the ads module version via reflection, falling back to a fixed version
        val clazz = Class.forName("com.lorrafen.ads.BuildConfig")
        val field = clazz.getField("VERSION_NAME")
        val versionName = field.get(null)!!.toString()
        versionName
    } catch (e: Exception) {
        AnalyticsLogger.error("Error on getAdsModuleVersion via reflection ${e.localizedMessage}")
        "3.16.1"
    }

    /**
     * Runs after the property initializers above, since Kotlin runs them in declaration order, so
     * deviceType and adsModuleVersion are already set here.
     */
    init {
        PropertiesConfig.createDefault()
        analyticsApi.setProperty(
            "device_codename",
            Build.DEVICE
        )
        analyticsApi.setProperty(
            "device_brand",
            Build.BRAND
        )
        analyticsApi.setProperty(
            "device_manufacturer",
            Build.MANUFACTURER
        )
        analyticsApi.setProperty(
            "device_model",
            Build.MODEL
        )
        analyticsApi.setProperty(
            "device_type",
            deviceType
        )
        analyticsApi.setProperty(
            "ads_module",
            adsModuleVersion
        )
        analyticsApi.setProperty(
            "installer",
            DeviceUtils.getInstaller(context)
        )
    }

    fun onConfigReceived(newConfig: PropertiesConfig) {
        AnalyticsLogger.info("Server properties received $newConfig")
        setProperty(
            "segment",
            newConfig.segment
        )
    }

    fun setProperty(key: String, value: Any?) {
        if (value != null) {
            analyticsApi.setProperty(key, value)
        } else {
            analyticsApi.removeProperty(key)
        }
    }
}
