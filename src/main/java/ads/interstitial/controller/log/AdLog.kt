/*
 * Logger tagged Interstitial; it follows the level shared by all AdsLoggers.
 */
package ads.interstitial.controller.log

import ads.log.AdsLogger

object AdLog {
    val logger = AdsLogger("Interstitial")
}
