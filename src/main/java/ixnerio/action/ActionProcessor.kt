package ixnerio.action

import io.reactivex.Single

/**
 * IxneRio action processor.
 */
interface ActionProcessor {

    /**
     * Checks if this action processor accepts web action.
     *
     * @param action Link to be intercepted.
     * @param bannerType Type of the banner.
     */
    fun accepts(action: String, bannerType: String): Boolean

    /**
     * Process web action after interception.
     *
     * @param action Original link.
     * @return Destination link.
     */
    fun process(action: String): Single<String>
}
