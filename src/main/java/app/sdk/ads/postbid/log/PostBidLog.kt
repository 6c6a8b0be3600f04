/*
 * A shared AdsLogger object built with the name "PostBid".
 */
package app.sdk.ads.postbid.log

import ads.log.AdsLogger

object PostBidLog : AdsLogger("PostBid")
