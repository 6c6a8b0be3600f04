package app.web

/**
 * Adds its params to each config request.
 */
interface ServerParamsProvider {
    fun getServerParams(): Map<String, String>
}
