package app.identification.euid

/**
 * Class representing client end user id
 */
interface EuidProvider {

    /**
     * Read on every access, so it always reflects the latest stored value.
     */
    val euid: String

    /**
     * Implementations may ignore the value; EuidManager drops empty and unchanged ids.
     */
    fun setEuid(value: String)

}
