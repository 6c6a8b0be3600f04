/*
 * One step that takes a promo banner and returns a possibly changed banner.
 */
package ixnerio.transform

import ixnerio.config.PromoBanner

interface BannerTransformer {
    fun transform(banner: PromoBanner): PromoBanner
}
