/*
 * Supplies the set of bidders that a post-bid provider works with.
 */
package app.bid.core

internal interface AdapterFactory<AdapterT : PostBidBidder<*, *>> {

    val adapters: Set<AdapterT>
}
