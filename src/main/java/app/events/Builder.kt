package app.events

/**
 * Builder interface returning itself as type [T]
 */
interface Builder<T> {

    /**
     * Returns this builder as [T]
     */
    fun build(): T
}
