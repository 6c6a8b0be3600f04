package app.analytics.logging

import app.logger.Logger2

/**
 * Single shared instance, so every class here logs with the same two constructor values.
 */
internal object AnalyticsLogger : Logger2("AnalyticsModule", "com.lorrafen.analytics")
