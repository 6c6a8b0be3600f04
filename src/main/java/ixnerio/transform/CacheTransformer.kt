package ixnerio.transform

import android.webkit.URLUtil
import app.ixnerio.BannerImageCache
import ixnerio.config.PromoBanner
import java.io.File

class CacheTransformer(
    private val cacheHelper: BannerImageCache
) : BannerTransformer {

    private fun getOnlineBannerImage(banner: PromoBanner): PromoBanner {
        // The network URL is replaced by the absolute path of the cache's file for it.
        banner.image = "file://" + cacheHelper.getImageFile(banner.image).absolutePath
        return banner
    }

    private fun getCachedBannerImage(banner: PromoBanner): PromoBanner {
        // strip the "file://" prefix
        val imagePath = banner.image.substring(7)
        val file = File(imagePath)
        // A cached image whose file no longer exists turns the whole banner empty.
        if (!file.exists()) {
            return PromoBanner.createEmpty()
        }
        banner.image = "file://" + file.absolutePath
        return banner
    }

    override fun transform(banner: PromoBanner): PromoBanner {
        return when {
            URLUtil.isNetworkUrl(banner.image) -> getOnlineBannerImage(banner)
            banner.image.startsWith("file://") -> getCachedBannerImage(banner)
            banner.image.startsWith("image://") -> banner
            else -> PromoBanner.createEmpty()
        }
    }
}
