/*
 * Keeps one init state per delegated property in an AtomicInteger and lets it leave
 * NOT_INITIALIZED exactly once. Later writes are refused and logged. AdsManager reads the value on
 * every API call and writes it from its init chain, which can run on different threads.
 */
package ads.badge

import ads.log.AdsLog
import java.util.concurrent.atomic.AtomicInteger
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class InitStateDelegate : ReadWriteProperty<AdsManager, Int> {

    private val state = AtomicInteger(InitState.NOT_INITIALIZED)

    override fun getValue(thisRef: AdsManager, property: KProperty<*>): Int {
        return state.get()
    }

    /**
     * Example: once INITIALIZED (2) is stored, a later INIT_FAILED fails compareAndSet(0, 3), so
     * the value stays 2 and a warning is logged.
     */
    override fun setValue(thisRef: AdsManager, property: KProperty<*>, value: Int) {
        // Read separately from the compareAndSet and used only for the log text.
        val oldState = state.get()
        // the state can be set only once, starting from NOT_INITIALIZED
        if (state.compareAndSet(InitState.NOT_INITIALIZED, value)) {
            AdsLog.logger.info("AdsManager ${property.name} changed: ${InitState.describeState(oldState)}->${InitState.describeState(value)}")
        } else {
            AdsLog.logger.warning("Can't set ${property.name} state=${InitState.describeState(value)}, current state=${InitState.describeState(oldState)}")
        }
    }
}
