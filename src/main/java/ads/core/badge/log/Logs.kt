/*
 * Shared logger tagged AdsPlugin; it follows the module-wide level of AdsLogger.
 */
package ads.core.badge.log

import ads.log.AdsLogger

object Logs {
    val main = AdsLogger("AdsPlugin")
}
