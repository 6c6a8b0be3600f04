/*
 * Logs to Android's Log under a per-logger tag, filtering by one java.util.logging Level held in
 * the companion, so setting level on any logger changes it for all. Messages below that shared
 * level are dropped; the rest are mapped to an Android priority.
 */
package ads.log

import android.util.Log
import java.util.logging.Level

/**
 * Logger of the ads module. Every ads logger shares one level, which AdsInit sets from Unity.
 */
open class AdsLogger(private val tag: String) {

    /**
     * Reads and writes the companion's value, not a per-instance one.
     */
    var level: Level
        get() = moduleLevel
        set(value) {
            moduleLevel = value
        }

    fun verbose(message: String) = log(Level.FINEST, message)
    fun debug(message: String) = log(Level.FINE, message)
    fun info(message: String) = log(Level.INFO, message)
    fun warning(message: String) = log(Level.WARNING, message)
    fun error(message: String, throwable: Throwable? = null) = log(Level.SEVERE, message, throwable)

    /**
     * Short aliases of the named methods.
     */
    fun v(message: String) = verbose(message)
    fun d(message: String) = debug(message)
    fun i(message: String) = info(message)
    fun w(message: String) = warning(message)

    private fun log(messageLevel: Level, message: String, throwable: Throwable? = null) {
        if (messageLevel.intValue() < moduleLevel.intValue()) return
        // e.g. FINE (500) maps to DEBUG, INFO (800) to INFO, WARNING (900) to WARN and SEVERE
        // (1000) to ERROR; FINEST and FINE are dropped at the default INFO level.
        val priority = when {
            messageLevel.intValue() >= Level.SEVERE.intValue() -> Log.ERROR
            messageLevel.intValue() >= Level.WARNING.intValue() -> Log.WARN
            messageLevel.intValue() >= Level.INFO.intValue() -> Log.INFO
            else -> Log.DEBUG
        }
        // A throwable's stack trace is appended after a newline.
        Log.println(priority, tag, if (throwable == null) message else "$message\n${Log.getStackTraceString(throwable)}")
    }

    private companion object {
        /**
         * Volatile, so a level set on one thread is seen by loggers on other threads.
         */
        @Volatile
        var moduleLevel: Level = Level.INFO
    }
}

object AdsLog {
    val logger = AdsLogger("Ads")
}
