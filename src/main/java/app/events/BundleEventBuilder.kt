package app.events

import android.os.Bundle

/**
 * Abstract class for any builder extended interface on [T] to provide
 * self builder functionality based on bundle.
 *
 * @param T concrete builder type returned by the put methods
 */
abstract class BundleEventBuilder<T>(val data: Bundle) : Builder<T> {

    /**
     * Add all key/values from [data] to the event
     */
    fun fromBundle(data: Bundle) = this.apply {
        // A later key overwrites an existing one, and non-string entries are stored as their text.
        for (key in data.keySet()) {
            putString(key, data.get(key))
        }
    }.build()

    /**
     * Add enum parameter to the event.
     */
    fun putEnumInt(key: Enum<*>, value: Int) = this.apply {
        // The key is the enum constant's name, so renaming the constant changes the key.
        putInt(key.name, value)
    }.build()

    /**
     * Add enum parameter to the event.
     */
    fun putEnumLong(key: Enum<*>, value: Long) = this.apply {
        putLong(key.name, value)
    }.build()

    /**
     * Add enum parameter to the event.
     */
    fun putEnumValue(key: Enum<*>, value: Any?) = this.apply {
        putString(key.name, value)
    }.build()

    /**
     * Add double parameter to the event.
     */
    fun putDouble(key: String, value: Double) = this.apply {
        data.putDouble(key, value)
    }.build()

    /**
     * Add float parameter to the event.
     */
    fun putFloat(key: String, value: Float) = this.apply {
        data.putFloat(key, value)
    }.build()

    /**
     * Add int parameter to the event.
     */
    fun putInt(key: String, value: Int) = this.apply {
        data.putInt(key, value)
    }.build()

    /**
     * Add long parameter to the event.
     */
    fun putLong(key: String, value: Long) = this.apply {
        data.putLong(key, value)
    }.build()


    /**
     * Add string parameter to the event.
     */
    fun putString(key: String, value: Any?) = this.apply {
        // A null value is stored as the literal "null", and other values use their toString.
        data.putString(key, value.toString())
    }.build()

    /**
     * Add all parameter to the event.
     */
    fun putAll(data: Map<String, *>) = this.apply {
        // The parameter shadows the data property, but putString still writes into the builder's
        // own bundle.
        for ((k, v) in data) {
            putString(k, v.toString())
        }
    }
        .build()
}
