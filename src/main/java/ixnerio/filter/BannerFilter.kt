/*
 * Yes/no check that every banner filter and filter chain implements.
 */
package ixnerio.filter

import ixnerio.config.PromoBanner

interface BannerFilter {
    fun accepts(banner: PromoBanner): Boolean
}
