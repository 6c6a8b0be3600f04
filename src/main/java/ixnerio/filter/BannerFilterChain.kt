/*
 * Combines added filters with AND, in the order they were added.
 */
package ixnerio.filter

import ixnerio.config.PromoBanner

class BannerFilterChain : BannerFilter {

    private val filters = mutableListOf<BannerFilter>()

    override fun accepts(banner: PromoBanner): Boolean {
        // Stops at the first rejecting filter, so later filters never run; with no filters, every
        // banner is accepted.
        return filters.all { it.accepts(banner) }
    }

    fun addFilter(bannerFilter: BannerFilter) {
        filters.add(bannerFilter)
    }
}
