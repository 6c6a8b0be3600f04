/*
 * Gates messages by the level of a java.util.logging Logger, then prints them to logcat with a
 * fixed tag. Logger.getLogger returns the same logger for the same name, so ModuleLoggers sharing
 * a name share one level. After setLogLevel(Level.WARNING), d (FINE) is dropped while w and e
 * print. The long-named methods only call the short ones.
 */
package app.log

import android.util.Log
import java.util.logging.Level
import java.util.logging.Logger

/**
 * A module's log: messages go to logcat under [tag] when the level of the logger named [name]
 * lets them through.
 */
open class ModuleLogger(private val tag: String, name: String) {

    private val logger: Logger = Logger.getLogger(name)

    fun setLogLevel(level: Level) {
        logger.level = level
    }

    private fun print(level: Level, priority: Int, message: String, t: Throwable? = null) {
        if (!logger.isLoggable(level)) return
        // When a throwable is given, its stack trace follows the message after a newline.
        Log.println(priority, tag, if (t == null) message else message + "\n" + Log.getStackTraceString(t))
    }

    fun v(message: String) = print(Level.FINEST, Log.VERBOSE, message)

    fun d(message: String) = print(Level.FINE, Log.DEBUG, message)

    fun debug(message: String) = d(message)

    fun log(message: String) = print(Level.INFO, Log.INFO, message)

    fun i(message: String) = log(message)

    fun info(message: String) = log(message)

    fun w(message: String) = print(Level.WARNING, Log.WARN, message)

    fun warning(message: String) = w(message)

    @JvmOverloads
    fun e(message: String, t: Throwable? = null) = print(Level.SEVERE, Log.ERROR, message, t)

    @JvmOverloads
    fun error(message: String, t: Throwable? = null) = e(message, t)
}
