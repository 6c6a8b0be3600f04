package app.web

import android.content.Context
import io.reactivex.Single

/**
 * Base of the clients of the project's server.
 */
open class ApiBase(val context: Context, val connectionManager: ConnectionManager) {

    /** Emits once the network is available. */
    val isConnected: Single<Boolean>
        get() = connectionManager.observeConnectivity().filter { it }.firstOrError()
}
