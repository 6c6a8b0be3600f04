package ads.impression

import ads.ImpressionId

/**
 * An interface to setup/reset ImpressionId for Ad to be displayed on Screen
 * */
interface ImpressionIdProvider {

    /**
     * Returns present ImpressionId
     */
    fun getId(): ImpressionId

    /**
     * Reset Impression Id
     */
    fun resetId()
}
