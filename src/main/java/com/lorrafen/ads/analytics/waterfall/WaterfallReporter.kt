/*
 * Contract for reporting a waterfall's data against the impression it belongs to.
 */
package com.lorrafen.ads.analytics.waterfall

import app.sdk.ads.analytics.ImpressionId
import app.sdk.waterfall.WaterfallData

internal interface WaterfallReporter {

    /**
     * Report waterfall event
     */
    fun report(impressionId: ImpressionId, waterfallData: WaterfallData)
}
