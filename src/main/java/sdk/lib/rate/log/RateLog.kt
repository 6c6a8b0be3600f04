package sdk.lib.rate.log

import app.log.ModuleLogger

/**
 * One logger for the rate module.
 */
internal object RateLog : ModuleLogger("RateModule", "sdk.lib.rate")
