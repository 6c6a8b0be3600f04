/*
 * Provider state: a mutable status and a readiness flag derived from it.
 */
package app.bid.core

import app.sdk.ads.postbid.status.ProviderStatus

internal interface PostBidProvider {

    var status: ProviderStatus

    val isReady: Boolean
}
