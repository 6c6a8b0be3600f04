/*
 * Gives bid managers a destroy that runs its hook only once, guarded by an atomic flag. It also
 * gives a config update that calls onConfigUpdated before storing the new value, so the hook can
 * still read the old config.
 */
package ads.prebid.core

import ads.prebid.config.PreBidConfig
import app.sdk.ads.bid.log.BidManagerLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * BidManager interface implementation helper.
 */
internal abstract class AbstractBidManager(initialConfig: PreBidConfig) : BidManager {

    private val destroyed = AtomicBoolean(false)

    protected var config: PreBidConfig = initialConfig
        private set

    protected val isDestroyed: Boolean get() = destroyed.get()

    final override fun updateConfig(value: PreBidConfig) {
        BidManagerLog.v("BidManager. Config update")
        onConfigUpdated(value)
        config = value
    }

    final override fun destroy() {
        // compareAndSet lets only the first call, from any thread, reach onDestroy.
        if (destroyed.compareAndSet(false, true)) {
            onDestroy()
        }
    }

    protected abstract fun onDestroy()

    protected open fun onConfigUpdated(config: PreBidConfig) {}
}
