package app.lifecycle.activity.collections

/**
 * A map that keeps its entries in insertion order and reads them by index.
 */
class OrderedActivityMap<K, V> {

    private val entries = LinkedHashMap<K, V>()
    private val keys = ArrayList<K>()

    fun put(key: K, value: V) {
        if (entries.put(key, value) == null) keys.add(key)
    }

    fun remove(key: K) {
        if (entries.remove(key) != null) keys.remove(key)
    }

    operator fun get(key: K): V? = entries[key]

    fun size(): Int = keys.size

    fun keyAt(index: Int): K = keys[index]

    fun valueAt(index: Int): V = entries.getValue(keys[index])
}
