/*
 * Opens a named SharedPreferences file in private mode; @JvmStatic lets Java call it statically.
 */
package app.sdk.utils

import android.content.Context
import android.content.SharedPreferences

object PreferencesProvider {

    @JvmStatic
    fun getPreferences(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
