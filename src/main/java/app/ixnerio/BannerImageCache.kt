package app.ixnerio

import android.content.Context
import android.graphics.Bitmap
import ixnerio.config.IxneRioConfig
import com.lorrafen.ixnerio.core.config.dto.IxneRioDto
import com.nostra13.universalimageloader.cache.disc.DiskCache
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.utils.StorageUtils
import java.io.File

class BannerImageCache(context: Context, private val imageLoader: ImageLoader = ImageLoader.getInstance()) {

    /**
     * Absolute paths that cleanup must spare; paths are only ever added, so a path stays kept for
     * the life of this object.
     */
    private val keptPaths = mutableSetOf<String>()
    private val diskCache: DiskCache
    private var hasLocalImages: Boolean = false

    init {
        val defaultOptions = DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .build()

        val config =
            ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(defaultOptions).build()
        imageLoader.init(config)

        diskCache = UnlimitedDiskCache(StorageUtils.getCacheDirectory(context, false)
            .let {
                val imagesDir = File("${it.absolutePath}/psm_images")
                // Falls back to the cache directory itself if the subfolder can't be created.
                if (imagesDir.exists() || imagesDir.mkdir()) {
                    imagesDir
                } else {
                    it
                }
            })
    }

    fun hasAllImagesCached(ixneRioConfig: IxneRioDto): Boolean {
        // A banner without image fails the check; a local file image must exist on disk
        return ixneRioConfig.banners?.all {
            it.image?.let { imageUrl ->
                if (imageUrl.startsWith("file://")) {
                    val fileName = imageUrl.substring(7)
                    File(fileName).exists()
                } else {
                    true
                }
            } ?: false
        } ?: false
    }

    fun cleanUnusedFiles(config: IxneRioConfig) {
        collectLocalPaths(config)

        if (!hasLocalImages) return

        diskCache.directory.listFiles()?.forEach { cachedFilename ->
            if (!keptPaths.contains(cachedFilename.absolutePath) && !cachedFilename.name.endsWith(".tmp")) {
                val success = cachedFilename.delete()
                IxneRioLog.info("Cache cleanup: deleting cached image cachedFilename=${cachedFilename.absolutePath}, success=$success")
            }
        }
    }

    fun getImageFile(imageUrl: String): File {
        val file = diskCache.get(imageUrl)

        return if (file == null || !file.exists()) {
            // Blocks while the loader fetches the image and throws if no bitmap comes back, so
            // callers should stay off the main thread.
            downloadAndStore(imageUrl)
            val cachedFile = diskCache.get(imageUrl)
            keepFile(cachedFile.absolutePath)
            cachedFile
        } else {
            file
        }
    }

    private fun downloadAndStore(imageUrl: String) {
        val bitmap: Bitmap = imageLoader.loadImageSync(imageUrl)
            ?: throw RuntimeException("bitmap is null")
        IxneRioLog.info("bitmap downloaded: imageUrl = $imageUrl, bitmap = $bitmap")
        diskCache.save(imageUrl, bitmap)
    }

    private fun keepFile(path: String) {
        keptPaths.add(path)
    }

    fun collectLocalPaths(config: IxneRioConfig) {

        for (banner in config.banners) {
            // One non-file image clears the flag and stops the scan, but paths kept before it stay
            // kept.
            if (!banner.image.startsWith("file://")) {
                hasLocalImages = false
                break
            }
            keepFile(banner.image.substring(7))
            hasLocalImages = true
        }
    }

}
