/*
 * One shared AdsLogger named Rewarded, which ImpressionIdHolder is also given.
 */
package ads.rewarded.controller.log

import ads.log.AdsLogger

object RewardedLog : AdsLogger("Rewarded")
