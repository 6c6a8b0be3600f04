/*
 * Keeps the app's remote config as a singleton. On creation it seeds storage from the bundled
 * default when storage is empty. After that it fetches from the server at most once per session,
 * either when a session starts or when connectivity returns while the app is foregrounded and
 * active. Each attempt is throttled to one per 10 seconds and waits for the required IDs. A
 * successful fetch marks the session updated, pings configUpdates, then sends the adid and
 * LanviTec requests. Readers parse the stored JSON with their own deserializer.
 */
package app.config

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import app.analytics.events.CompositeEventDecorator
import app.config.api.ConfigApiService
import app.config.log.ConfigLog
import app.config.request.ConfigRequestSender
import app.config.settings.ConfigSettings
import app.identification.Identification
import app.lifecycle.activity.ActivityTracker
import app.lifecycle.activity.flows.LifecycleEvent
import app.lifecycle.activity.fragment.AppStateFlowsImpl
import app.utils.SingletonHolder
import app.utils.isNotNullOrEmpty
import app.web.ConnectionManager
import app.web.ServerParamsProvider
import app.web.event.decorator.IdentifierSource
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

class ConfigManager private constructor(context: Context) : ConfigProvider {

    private val settings = ConfigSettings(context)

    private val sessionTracker = ActivityTracker.getInstance()

    private val identification = Identification.getInstance()

    private val idProvider = ConnectionManager.getInstance(context)

    private val defaultConfig = DefaultConfigReader(context)
    private val requestManager: ConfigRequestSender

    private var configRequest: Disposable? = null
    /**
     * While this is non-null and not yet disposed, a LanviTec request is still running, so a
     * second one is not started.
     */
    private var lanviTecRequest: Disposable? = null

    /**
     * Reset on every SESSION_STARTED and set only when a fetch completes; while it is true,
     * requestConfigUpdate does nothing.
     */
    private var isUpdatedOnSession = false
    /**
     * Set only after the adid request succeeds and never reset, so the adid goes out at most once
     * per instance.
     */
    private var adidSent: Boolean = false
    override val configUpdates: Observable<Unit>
        get() = configUpdated
    private val configUpdatedSubject: PublishSubject<Unit> = PublishSubject.create()
    private val configUpdated: Observable<Unit> = configUpdatedSubject

    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * The same set is given to the request sender at construction and again on every config
     * request.
     */
    private val serverParamsProviders: MutableSet<ServerParamsProvider> = mutableSetOf()

    /**
     * The no-arg getInstance has no context to build with, so the Context overload must be called
     * first.
     */
    companion object : SingletonHolder<ConfigManager, Context>(::ConfigManager) {

        @JvmStatic
        override fun getInstance(): ConfigManager = super.getInstance()

        fun getInstance(arg: Context): ConfigManager = super.init(arg)
    }

    /**
     * Runs after all property initializers above. requestManager is built before session
     * monitoring starts because requestConfigUpdate, which monitoring can reach, uses it.
     */
    init {
        val eventDecorator = CompositeEventDecorator(
                setOf(
                        IdentifierSource(idProvider)
                )
        )
        val apiService = ConfigApiService(eventDecorator)

        requestManager = ConfigRequestSender(context, idProvider, settings, apiService, serverParamsProviders)

        loadDefaultConfig()
        startSessionMonitoring()
    }

    override fun isConfigUpdated(): Boolean {
        return isUpdatedOnSession
    }

    fun setConfig(config: String) {
        settings.saveConfig(config)
    }

    fun addServerParamsProvider(provider: ServerParamsProvider) {
        serverParamsProviders.add(provider)
    }

    /**
     * Builds a Gson with the caller's deserializer, skips empty stored values and parses each
     * remaining one. A parse error is logged and still ends the stream for the subscriber.
     */
    override fun <T> observeLanviTecConfig(type: Type, jsonDeserializer: JsonDeserializer<T>): Observable<T> {
        val gson = GsonBuilder().registerTypeAdapter(type, jsonDeserializer).create()
        return settings.asLanviTecConfigObservable()
                .filter { json -> json.isNotEmpty() }
                .map { json -> checkNotNull(gson).fromJson<T>(json, type) }
                .doOnNext { model ->
                    ConfigLog.v("Sending LanviTecConfig to: $type\n$model")
                }
                .doOnError { error ->
                    ConfigLog.e("Error on LanviTecConfig parsing", error)
                }
    }

    override fun <T> observeConfig(type: Type, jsonDeserializer: JsonDeserializer<T>): Observable<T> {
        val gson = GsonBuilder().registerTypeAdapter(type, jsonDeserializer).create()
        return settings.asConfigObservable()
                .filter { json -> json.isNotNullOrEmpty() }
                .map { json -> checkNotNull(gson).fromJson<T>(json, type) }
                .doOnNext { model ->
                    ConfigLog.v("Sending config to: $type\n$model")
                }
                .doOnError { error ->
                    ConfigLog.e("Error on config parsing", error)
                }
    }

    /**
     * The flag is set before emitting, so a configUpdates listener calling isConfigUpdated already
     * sees true. The follow-up requests run only after a successful fetch.
     */
    private fun buildConfigRequest(): Completable {
        return requestManager.sendConfigRequest(serverParamsProviders)
                .doOnComplete {
                    isUpdatedOnSession = true
                    configUpdatedSubject.onNext(Unit)
                    sendAdidRequest()
                    sendLanviTecConfigRequest()
                }
                .doOnError { err ->
                    ConfigLog.e("Config update failed ", err)
                }
    }

    /**
     * Ignores the call when the session already has a fresh config or the last request is under 10
     * seconds old. For example, a last request 4000 ms ago gives 4000 < 10000 and is dropped,
     * while one 12000 ms ago passes. Any earlier fetch is disposed first, so only one is kept.
     */
    private fun requestConfigUpdate() {
        if (isConfigUpdated()) {
            ConfigLog.d("Config already was updated on this session. Ignore")
            return
        }

        // at most one config request per 10 seconds
        if (SystemClock.elapsedRealtime() - requestManager.lastRequestTime() < 10000L) {
            val interval = TimeUnit.MILLISECONDS.toSeconds(10000L)
            ConfigLog.d("Config request was send less than ${interval}s ago. Ignore")
            return
        }

        configRequest?.dispose()
        // Errors are swallowed by the empty handler after buildConfigRequest has logged them;
        // being in disposables, backgrounding cancels this whether it is waiting for IDs or
        // mid-request.
        configRequest = identification
                .waitForRequiredIds()
                .doOnComplete {
                    ConfigLog.d("Identification. One of required IDs received")
                }
                .andThen(buildConfigRequest())
                .subscribe({}, {})
                .also { disposables.add(it) }
    }

    /**
     * onErrorComplete hides failures and leaves adidSent false, so the next successful fetch
     * retries. This subscription is not in disposables, so backgrounding does not cancel it.
     */
    private fun sendAdidRequest() {
        if (adidSent) {
            ConfigLog.d("Adid already was sent. Ignore")
            return
        }
        identification.waitForAdid()
                .andThen(requestManager.sendAdidRequest())
                .doOnComplete { adidSent = true }
                .onErrorComplete()
                .subscribe()
    }

    private fun sendLanviTecConfigRequest() {
        if (lanviTecRequest?.isDisposed == false) {
            return
        }

        lanviTecRequest = requestManager.sendLanviTecConfig()
                .doOnError { err ->
                    ConfigLog.e("LanviTecConfig: update failed", err)
                }
                .subscribe({}, {})
                .also { disposables.add(it) }
    }

    /**
     * Each reconnect while the lifecycle is active asks for an update, and the guards in
     * requestConfigUpdate stop repeats. This subscription lives only until the next BACKGROUND
     * clears disposables.
     */
    private fun startConnectivityMonitoring() {
        idProvider.observeConnectivity()
                .doOnNext { isConnected ->
                    ConfigLog.v("Connectivity state changed to ${if (isConnected) "CONNECTED" else "DISCONNECTED"}")
                }
                .filter { isConnected ->
                    //wait for connection
                    isConnected
                }
                .filter {
                    sessionTracker.lifecycleFlows.isActive()
                }
                .doOnNext {
                    requestConfigUpdate()
                }
                .doOnError { err ->
                    ConfigLog.e("Error on connectivity monitoring", err)
                }
                .subscribe()
                .also { disposables.add(it) }
    }

    private fun startSessionMonitoring() {
        sessionTracker.lifecycleFlows
                .asObservable()
                .flatMap { it.asObservable() }
                .filter { action ->
                    //wait for new session
                    action == LifecycleEvent.SESSION_STARTED
                }
                .doOnNext {
                    ConfigLog.v("New session")
                    // Cleared first so the previous session's success does not block this
                    // session's request.
                    isUpdatedOnSession = false
                    requestConfigUpdate()
                }
                .doOnError { err ->
                    ConfigLog.e("Error on session monitoring", err)
                }
                .subscribe()

        sessionTracker.appStateFlows
                .asObservable(true)
                .doOnNext { action ->
                    when (action) {
                        AppStateFlowsImpl.FOREGROUND -> {
                            ConfigLog.v("App in foreground")
                            startConnectivityMonitoring()
                        }
                        AppStateFlowsImpl.BACKGROUND -> {
                            ConfigLog.v("App in background")
                            // clear cancels connectivity monitoring and any running config or
                            // LanviTec request; unlike dispose, it leaves the container usable for
                            // the next FOREGROUND.
                            disposables.clear()
                        }
                    }
                }
                .subscribe()
    }

    /**
     * Looks only at the first stored value. An empty value is filtered out, so singleOrError fails
     * and the fallback reads the bundled default and saves it. A non-empty stored config is left
     * alone, and a missing default ends in the error log.
     */
    @SuppressLint("CheckResult")
    private fun loadDefaultConfig() {
        settings.asConfigObservable()
                .take(1L)
                .filter { it.isNotEmpty() }
                .singleOrError()
                .onErrorResumeNext {
                    defaultConfig.observeDefaultConfig()
                            .doOnSuccess {
                                settings.saveConfig(it)
                                ConfigLog.v("Default config ensured")
                            }
                }
                .subscribe({}) { e ->
                    ConfigLog.e("Error DefaultConfig is invalid or missing: ${e.message}")
                }
    }
}
