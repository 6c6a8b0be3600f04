package sdk.lib.rate.log

import app.log.Logger2

/**
 * One logger for the rate module.
 */
internal object RateLog : Logger2("RateModule", "sdk.lib.rate")
