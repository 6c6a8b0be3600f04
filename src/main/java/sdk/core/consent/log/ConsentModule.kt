/*
 * A shared ModuleLogger object built with "ConsentModule" and "sdk.consent".
 */
package sdk.core.consent.log

import app.log.ModuleLogger

object ConsentModule : ModuleLogger("ConsentModule", "sdk.consent")
