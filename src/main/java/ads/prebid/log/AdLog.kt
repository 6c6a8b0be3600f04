/*
 * One shared AdsLogger instance built with the name PreBid.
 */
package ads.prebid.log

import ads.log.AdsLogger

object AdLog : AdsLogger("PreBid")
