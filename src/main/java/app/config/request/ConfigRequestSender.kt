package app.config.request

import android.content.Context
import android.os.SystemClock
import app.config.api.ConfigApiService
import app.config.settings.ConfigSettings
import app.web.ConnectionManager
import app.web.ServerParamsProvider
import app.web.info.AppInfo
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Requests to the project's config server, whose address is AppInfo.getBaseUrl.
 */
class ConfigRequestSender(
    private val context: Context,
    private val connectionManager: ConnectionManager,
    private val settings: ConfigSettings,
    private val apiService: ConfigApiService,
    private val serverParamsProviders: MutableSet<ServerParamsProvider>
) {

    /** A day back before the first request, so that one is never held back. */
    @Volatile
    private var lastRequestTime = -TimeUnit.DAYS.toMillis(1)

    /** elapsedRealtime of the last config request. */
    fun lastRequestTime(): Long = lastRequestTime

    /**
     * The received sections replace the stored config's sections of the same name; the others
     * stay, so the default config fills what the server leaves out.
     */
    fun sendConfigRequest(providers: Set<ServerParamsProvider>): Completable = Completable.fromAction {
        lastRequestTime = SystemClock.elapsedRealtime()
        val params = providers.flatMap { it.getServerParams().entries }.associate { it.key to it.value }
        val received = JsonParser.parseString(get("config", params)).asJsonObject
        val stored = settings.asConfigObservable().blockingFirst()
        val config = if (stored.isEmpty()) JsonObject() else JsonParser.parseString(stored).asJsonObject
        received.entrySet().forEach { (key, value) -> config.add(key, value) }
        settings.saveConfig(config.toString())
    }.subscribeOn(Schedulers.io())

    fun sendAdidRequest(): Completable = Completable.fromAction {
        get("adid", emptyMap())
    }.subscribeOn(Schedulers.io())

    fun sendLanviTecConfig(): Completable = Completable.fromAction {
        settings.saveLanviTecConfig(get("lanvitec", emptyMap()))
    }.subscribeOn(Schedulers.io())

    private fun get(path: String, params: Map<String, String>): String =
        apiService.get(connectionManager.client, AppInfo.getBaseUrl(context).trimEnd('/') + "/" + path, params)
}
