/*
 * Keeps the cross-promo counters in one named preferences file from PreferencesProvider. Session
 * numbers and per-campaign counts are ints: fixed keys hold the session numbers, and per-campaign
 * keys are built by putting the campaign id into a template. Rewarded impressions are kept as a
 * single Gson-encoded JSON map. Every int read returns 0 when its key is absent. Writes go through
 * the androidx edit extension, which applies changes rather than committing them by default.
 */
package lanvitec.settings

import android.content.Context
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import lanvitec.log.LanviTecLog
import utils.PreferencesProvider
import java.util.TreeMap

internal class LanviTecSettingsImpl(
    context: Context,
    private val gson: Gson = Gson()
) : LanviTecSettings {

    private val preferences = PreferencesProvider.getPreferences(context, "com.lorrafen.ads.CROSS_PROMO_SETTINGS")

    override var lastPromoSessionNumber: Int
        get() = preferences.getInt(KEY_LAST_PROMO_SESSION_NUMBER, 0)
        set(value) {
            preferences.edit {
                putInt(KEY_LAST_PROMO_SESSION_NUMBER, value)
            }
        }

    override var lastPromoRequestSessionNumber: Int
        get() = preferences.getInt(KEY_LAST_PROMO_REQUEST_SESSION_NUMBER, 0)
        set(value) {
            preferences.edit {
                putInt(KEY_LAST_PROMO_REQUEST_SESSION_NUMBER, value)
            }
        }

    /**
     * A campaign with no stored count reads as 0.
     */
    override fun getImpressions(campaignId: String): Int {
        return preferences.getInt(impressionsKey(campaignId), 0)
    }

    /**
     * Reads the current count and writes it back plus one, so an absent key becomes 1 and a stored
     * 2 becomes 3.
     */
    override fun incrementImpressions(campaignId: String) {
        val key = impressionsKey(campaignId)
        val count = preferences.getInt(key, 0)
        preferences.edit {
            putInt(key, count + 1)
        }
    }

    /**
     * The getter decodes the stored JSON into a TreeMap, so keys come back in sorted order. It
     * returns an empty TreeMap when decoding yields null. The setter overwrites the whole map, so
     * changing one entry means reading the map, copying it with the change and assigning the copy.
     */
    override var rewardedImpressions: Map<String, Int>
        get() = gson.fromJson(
            requireNotNull(
                preferences.getString(
                    KEY_REWARDED_IMPRESSIONS,
                    ""
                )
            ),
            ImpressionsTypeToken().type
        ) ?: TreeMap<String, Int>()
        set(value) {
            preferences.edit {
                putString(
                    KEY_REWARDED_IMPRESSIONS,
                    gson.toJson(value)
                )
            }
        }

    override fun getErrorCount(campaignId: String): Int {
        val key = errorCountKey(campaignId)
        val errorCount = preferences.getInt(key, 0)
        LanviTecLog.debug("[LanviTecSettings] getErrorCount, campaignId: $campaignId, value: $errorCount")
        return errorCount
    }

    override fun incrementErrorCount(campaignId: String) {
        val key = errorCountKey(campaignId)
        // count already holds the new value, which is both written and logged.
        val count = preferences.getInt(key, 0) + 1
        preferences.edit {
            putInt(key, count)
        }
        LanviTecLog.debug("[LanviTecSettings] incrementErrorCount, campaignId: $campaignId, newValue: $count")
    }

    /**
     * Writes 0 instead of removing the key, so getErrorCount reads 0 either way.
     */
    override fun resetErrorCount(campaignId: String) {
        val key = errorCountKey(campaignId)
        preferences.edit {
            putInt(key, 0)
        }
        LanviTecLog.debug("[LanviTecSettings] resetErrorCount, campaignId: $campaignId")
    }

    /**
     * For a campaign id "abc" this yields "cross_promo_abc_impressions".
     */
    private fun impressionsKey(campaignId: String): String =
        KEY_IMPRESSIONS_TEMPLATE.replace("<campaign_id>", campaignId)

    private fun errorCountKey(campaignId: String): String =
        KEY_ERROR_COUNT_TEMPLATE.replace("<campaign_id>", campaignId)

    /**
     * The subclass keeps the generic TreeMap<String, Int> type at runtime, so Gson can build a map
     * of that exact type.
     */
    private class ImpressionsTypeToken : TypeToken<TreeMap<String, Int>>()

    companion object {
        private const val KEY_LAST_PROMO_SESSION_NUMBER = "last_promo_session_number"
        private const val KEY_LAST_PROMO_REQUEST_SESSION_NUMBER = "last_promo_request_session_number"

        private const val KEY_REWARDED_IMPRESSIONS = "campaign_rewarded_impressions"
        // Both templates use the same placeholder and differ only in suffix, so a campaign's
        // impression key and error key never coincide.
        private const val KEY_IMPRESSIONS_TEMPLATE = "cross_promo_<campaign_id>_impressions"
        private const val KEY_ERROR_COUNT_TEMPLATE = "cross_promo_<campaign_id>_error_count"
    }
}
