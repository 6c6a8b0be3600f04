/*
 * Ads logger for the bid manager, named BidManager.
 */
package app.sdk.ads.bid.log

import ads.log.AdsLogger

object BidManagerLog : AdsLogger("BidManager")
