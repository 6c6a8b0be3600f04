package app.utils

/**
 * The ads module's clock, in milliseconds.
 */
open class ClockProvider {
    open fun nowTimestamp(): Long = System.currentTimeMillis()
}
