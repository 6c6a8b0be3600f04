/*
 * A shared ModuleLogger object built with "AdLog" and "sdk.ads.prebid".
 */
package sdk.core.ads.prebid.log

import app.log.ModuleLogger

object AdLog : ModuleLogger("AdLog", "sdk.ads.prebid")
