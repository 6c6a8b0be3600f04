package app.ixnerio

/**
 * Describes some value.
 *
 * @param value actual value
 */
data class Some<out T : Any>(val value: T) : Option<T>()
