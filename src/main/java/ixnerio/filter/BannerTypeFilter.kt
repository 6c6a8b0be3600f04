/*
 * Rejects any banner whose type is not in a fixed set of known type strings.
 */
package ixnerio.filter

import ixnerio.config.PromoBanner

class BannerTypeFilter : BannerFilter {
    /**
     * Supported banner types.
     */
    private val types = setOf(
        "subscription", "cross-promo", "pre-order",
        "feature", "free-pack", "social-media-promo", "social-media-bonus"
    )

    override fun accepts(banner: PromoBanner): Boolean {
        // The match is exact and case-sensitive, so "Feature" is rejected.
        return types.contains(banner.type)
    }
}
