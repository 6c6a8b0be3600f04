/*
 * A shared ModuleLogger object built with "SdkLog" and "sdk.app".
 */
package sdk.core.app.log

import app.log.ModuleLogger

object SdkLog : ModuleLogger("SdkLog", "sdk.app")
