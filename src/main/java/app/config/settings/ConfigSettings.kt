/*
 * Keeps the server config and the cross-promo config as two strings in one private
 * SharedPreferences file; ConfigRequestSender reads and rewrites them.
 */
package app.config.settings

import android.content.Context
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import io.reactivex.Observable

/**
 * The stored config texts; each observable gives the stored text, then each new one.
 */
class ConfigSettings(context: Context) {

    private val prefs = RxSharedPreferences.create(
        context.getSharedPreferences("com.lorrafen.config.SETTINGS", Context.MODE_PRIVATE)
    )
    /**
     * Until the first save this reads as empty, which ConfigRequestSender treats as no stored
     * config.
     */
    private val config: Preference<String> = prefs.getString("config", "")
    private val lanviTecConfig: Preference<String> = prefs.getString("lanvitec_config", "")

    /**
     * Replaces the whole stored text, and observers get the new value.
     */
    fun saveConfig(json: String) = config.set(json)

    fun asConfigObservable(): Observable<String> = config.asObservable()

    fun saveLanviTecConfig(json: String) = lanviTecConfig.set(json)

    fun asLanviTecConfigObservable(): Observable<String> = lanviTecConfig.asObservable()
}
