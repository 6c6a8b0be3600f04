/*
 * Holds received property config: a nullable segment, null in the default.
 */
package app.analytics.properties

internal data class PropertiesConfig(
    val segment: String?
) {

    companion object {

        fun createDefault(): PropertiesConfig = PropertiesConfig(
            segment = null
        )
    }
}
