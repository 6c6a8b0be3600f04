/*
 * A shared ModuleLogger object built with "ModuleLog" and "sdk.ads".
 */
package sdk.core.ads.log

import app.log.ModuleLogger

object ModuleLog : ModuleLogger("ModuleLog", "sdk.ads")
