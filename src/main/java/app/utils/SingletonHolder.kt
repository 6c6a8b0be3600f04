package app.utils

/**
 * Holds the one instance of [T], built from an argument [A] by the first [init].
 */
open class SingletonHolder<T, A>(private val creator: (A) -> T) {

    @Volatile
    private var instance: T? = null

    /**
     * Fails until [init] has run once.
     */
    open fun getInstance(): T =
        instance ?: throw IllegalStateException("Singleton is not initialized, call init(arg) first")

    /**
     * Builds the instance on the first call; later calls return it and ignore [arg].
     */
    @Synchronized
    open fun init(arg: A): T = instance ?: creator(arg).also { instance = it }
}
