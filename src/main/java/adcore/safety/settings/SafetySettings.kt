/*
 * Keeps ANR and crash state in one private SharedPreferences file, storing objects as Gson JSON
 * strings, so a later session can read what the previous one left. The interrupted flag is read
 * once, at construction, from the stored ANR-enabled value. It therefore reflects the last
 * setAnrEnabled call of the previous session, even after this session writes a new value.
 * Timestamps read as 0 and JSON entries as null when nothing was stored.
 */
package adcore.safety.settings

import adcore.controller.info.AdInfo
import adcore.safety.info.SafetyInfo
import ads.anr.memory.CrashMemoryData
import ads.badge.AdType
import android.content.Context
import com.google.gson.Gson

/**
 * What the ANR and crash reports keep on the device across sessions. A session that ended while
 * the app was in the foreground (ANR watch on) was interrupted.
 */
internal class SafetySettings(context: Context) {

    private val prefs = context.getSharedPreferences("com.lorrafen.ads.SAFETY_SETTINGS", Context.MODE_PRIVATE)
    private val gson = Gson()
    /**
     * Captured before any setAnrEnabled call of this session; later writes change only the stored
     * value, never this field.
     */
    private val interrupted = prefs.getBoolean(KEY_ANR_ENABLED, false)

    var lastAnrTimestamp: Long
        get() = prefs.getLong(KEY_LAST_ANR, 0L)
        set(value) = prefs.edit().putLong(KEY_LAST_ANR, value).apply()

    var lastCrashTimestamp: Long
        get() = prefs.getLong(KEY_LAST_CRASH, 0L)
        set(value) = prefs.edit().putLong(KEY_LAST_CRASH, value).apply()

    val crashSafetyInfo: SafetyInfo?
        get() = read(KEY_SAFETY_INFO, SafetyInfo::class.java)

    val crashMemory: CrashMemoryData?
        get() = read(KEY_CRASH_MEMORY, CrashMemoryData::class.java)

    fun wasInterrupted(): Boolean = interrupted

    fun setAnrEnabled(enabled: Boolean) = prefs.edit().putBoolean(KEY_ANR_ENABLED, enabled).apply()

    /**
     * Written at once: the process is about to end.
     */
    fun saveCrashMemory(data: CrashMemoryData) {
        // commit blocks until the write is finished, while the apply used by the other setters
        // only queues it.
        prefs.edit().putString(KEY_CRASH_MEMORY, gson.toJson(data)).commit()
    }

    fun setSafetyInfo(info: SafetyInfo) = prefs.edit().putString(KEY_SAFETY_INFO, gson.toJson(info)).apply()

    fun clearSafetyInfo() = prefs.edit().remove(KEY_SAFETY_INFO).apply()

    /**
     * Each ad type has its own key, e.g. ad_info_banner for BANNER, so types never overwrite each
     * other.
     */
    fun getAdInfo(type: AdType): AdInfo? = read(KEY_AD_INFO + type.value, AdInfo::class.java)

    fun setAdInfo(info: AdInfo) = prefs.edit().putString(KEY_AD_INFO + info.type.value, gson.toJson(info)).apply()

    /**
     * Stores an AdInfo with null adData, which AdInfo.decorate reports as the network "error".
     */
    fun setAdErrorType(type: AdType) = setAdInfo(AdInfo(type, null))

    /**
     * A missing key gives null without calling Gson.
     */
    private fun <T> read(key: String, type: Class<T>): T? = prefs.getString(key, null)?.let { gson.fromJson(it, type) }

    private companion object {
        const val KEY_ANR_ENABLED = "anr_enabled"
        const val KEY_LAST_ANR = "last_anr"
        const val KEY_LAST_CRASH = "last_crash"
        const val KEY_SAFETY_INFO = "safety_info"
        const val KEY_CRASH_MEMORY = "crash_memory"
        const val KEY_AD_INFO = "ad_info_"
    }
}
