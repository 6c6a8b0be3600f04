package ads

/**
 * Id of the impression an ad is loaded for.
 */
interface ImpressionId {
    fun getId(): String
}
