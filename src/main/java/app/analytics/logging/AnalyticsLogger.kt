/*
 * A single shared ModuleLogger instance that the analytics classes log through.
 */
package app.analytics.logging

import app.log.ModuleLogger

internal object AnalyticsLogger : ModuleLogger("AnalyticsModule", "com.lorrafen.analytics")
