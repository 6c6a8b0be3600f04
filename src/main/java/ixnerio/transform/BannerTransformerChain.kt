/*
 * Runs the added transformers in insertion order, with each one receiving the previous one's
 * output.
 */
package ixnerio.transform

import ixnerio.config.PromoBanner

class BannerTransformerChain : BannerTransformer {

    private val transformers = mutableListOf<BannerTransformer>()

    override fun transform(banner: PromoBanner): PromoBanner {
        // With no transformers, the input banner is returned as is.
        var transformedBanner = banner
        for (transformer in transformers) {
            transformedBanner = transformer.transform(transformedBanner)
        }

        return transformedBanner
    }

    fun addTransformer(bannerTransformer: BannerTransformer) {
        transformers.add(bannerTransformer)
    }
}
