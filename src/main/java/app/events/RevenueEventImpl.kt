package app.events

import android.os.Bundle

/**
 * Implementation of revenue event to packaging standard events with revenue parameters, currency and additional parameter
 *
 * @param name      event name
 * @param data      additional event parameters
 * @param revenue   revenue amount
 * @param currency  currency code
 */
internal data class RevenueEventImpl(
    override val name: String,
    override val data: Bundle,
    override val revenue: Double,
    override val currency: String
) : RevenueEvent {

    /**
     * Taken when create runs; equals ignores it because it is not a constructor property.
     */
    override val timestamp = System.currentTimeMillis()
}
