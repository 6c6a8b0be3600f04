/*
 * Backs the end user id with a reactive string preference under the key EUID, in a named
 * preferences file built from the context once per instance.
 */
package app.identification.settings

import android.content.Context
import app.extensions.prefs
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences

/**
 * Default implementation of the [EuidSettings]
 */
internal class SharedEuidSettings(context: Context) : EuidSettings {

    private val prefs =
        RxSharedPreferences.create(context.prefs("com.lorrafen.identification.IDENTIFICATION_SETTINGS"))

    override val euid: Preference<String> = prefs.getString("EUID")

}
