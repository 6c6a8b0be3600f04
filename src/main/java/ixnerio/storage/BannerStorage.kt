/*
 * Stores promo banner state in its own SharedPreferences file. It keeps the last processed config
 * as JSON, written and read by a Gson set up with a custom IxneRioDto adapter. It also keeps a
 * per-banner impression counter keyed by banner id.
 */
package ixnerio.storage

import android.content.Context
import android.content.SharedPreferences
import app.sdk.utils.PreferencesProvider
import com.lorrafen.ixnerio.core.config.IxneRioConfigAdapterV1
import com.lorrafen.ixnerio.core.config.dto.IxneRioDto
import com.google.gson.GsonBuilder

class BannerStorage(context: Context) {

    private val prefs: SharedPreferences =
        PreferencesProvider.getPreferences(context, "com.lorrafen.ixnerio.SETTINGS")
    private val gson = GsonBuilder()
        .registerTypeAdapter(
            IxneRioDto::class.java,
            IxneRioConfigAdapterV1()
        )
        .create()

    val processedConfig: IxneRioDto?
        get() {
            val responseString = prefs.getString(KEY_SAVED_CONFIG, null)
            // Returns null when nothing has been saved, because Gson yields null for a null input
            // string.
            return gson.fromJson(responseString, IxneRioDto::class.java)
        }

    private fun impressionKey(bannerId: String): String {
        return KEY_IMPRESSION + bannerId
    }

    fun getImpressions(bannerId: String): Int {
        return prefs.getInt(impressionKey(bannerId), 0)
    }

    fun incrementImpressions(bannerId: String) {
        // This is a read-then-write: with 2 stored, it saves 3, and an unseen id goes from 0 to 1.
        // apply() updates memory at once and writes to disk later.
        val impressions = getImpressions(bannerId)
        val key = impressionKey(bannerId)
        prefs.edit().putInt(key, impressions + 1).apply()
    }

    fun saveProcessedConfig(processedConfig: IxneRioDto) {
        // Replaces any earlier config; processedConfig reads it back through the same gson
        // instance.
        prefs.edit().putString(KEY_SAVED_CONFIG, gson.toJson(processedConfig, IxneRioDto::class.java)).apply()
    }

    companion object {
        private const val KEY_IMPRESSION = "promo_banner_impression_"
        private const val KEY_SAVED_CONFIG = "promo_slider_processed_config"
    }
}
