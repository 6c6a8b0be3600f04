/*
 * Keeps one process-wide OkHttpClient and reports connectivity; SingletonHolder builds it once. In
 * observeConnectivity, each subscriber gets its own broadcast receiver on the application context.
 * The stream emits the current state first, then one value per connectivity broadcast.
 * distinctUntilChanged drops repeated values.
 */
package app.web

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import app.utils.SingletonHolder
import io.reactivex.Observable
import okhttp3.OkHttpClient

/**
 * The app's one HTTP client and its view of the network.
 */
class ConnectionManager private constructor(context: Context) {

    /**
     * The application context, so that the long-lived singleton keeps no activity alive.
     */
    private val appContext = context.applicationContext
    private val connectivity = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    val client: OkHttpClient = OkHttpClient()

    val isNetworkAvailable: Boolean
        get() = connectivity.activeNetworkInfo?.isConnected == true

    /**
     * The current state, then each change, while subscribed.
     */
    fun observeConnectivity(): Observable<Boolean> =
        Observable.create<Boolean> { emitter ->
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) = emitter.onNext(isNetworkAvailable)
            }
            // Sent before registering, so a subscriber gets a value even if no broadcast ever
            // arrives.
            emitter.onNext(isNetworkAvailable)
            @Suppress("DEPRECATION")
            appContext.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            // Unregisters this subscription's own receiver when the subscription is disposed.
            emitter.setCancellable { appContext.unregisterReceiver(receiver) }
        }.distinctUntilChanged()

    companion object : SingletonHolder<ConnectionManager, Context>(::ConnectionManager) {

        // After the first call, every call returns the first instance and ignores the context it
        // is given.
        @JvmStatic
        fun getInstance(context: Context): ConnectionManager = init(context)
    }
}
