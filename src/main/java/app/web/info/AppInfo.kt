package app.web.info

import android.content.Context
import com.lorrafen.chamy.R

object AppInfo {

    private const val SETTINGS = "com.lorrafen.web.SETTINGS"
    private const val KEY_BASE_URL = "base_url"

    @JvmStatic
    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    /**
     * The address of the project's server: the "base_url" setting, else the app's
     * server_base_url string.
     */
    @JvmStatic
    fun getBaseUrl(context: Context): String =
        context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
            .getString(KEY_BASE_URL, null)
            ?: context.getString(R.string.server_base_url)
}
