/*
 * Declares an event that also carries a revenue amount and a currency code, with a builder that
 * gathers bundle data plus those two values and creates a RevenueEventImpl.
 */
package app.events

import android.os.Bundle

/**
 * Interface to use for events with revenue information.
 */
interface RevenueEvent : Event {

    val revenue: Double
    val currency: String

    companion object

    /**
     * If setRevenueAndCurrency is never called, created events have revenue 0.0 and currency
     * "USD".
     */
    class RevenueEventBuilder(
        private val name: String,
        data: Bundle = Bundle(),
        private var revenue: Double = 0.0,
        private var currency: String = "USD"
    ) : BundleEventBuilder<RevenueEventBuilder>(data) {

        fun setRevenueAndCurrency(revenue: Double, currency: String) = apply {
            this.revenue = revenue
            this.currency = currency
        }

        override fun build() = this

        fun create(): RevenueEvent = RevenueEventImpl(name, data, revenue, currency)
    }
}
