package app.impression

import ads.badge.impression.ImpressionData

/**
 * Events of the mediation SDK about the ads it shows.
 */
sealed class ImpressionEvent {
    class Impression(val impressionData: ImpressionData) : ImpressionEvent()
}
