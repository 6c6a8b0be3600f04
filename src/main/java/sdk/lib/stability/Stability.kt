/*
 * Reports device stability facts: diskInfo returns an object whose availableBytes builds a new
 * StatFs on the data directory at each call, so the figure is never cached.
 */
package sdk.lib.stability

import android.os.Environment
import android.os.StatFs

/**
 * Device stability facts.
 */
interface StabilityApi {
    fun diskInfo(): DiskInfo
}

interface DiskInfo {
    fun availableBytes(): Long
}

object Stability : StabilityApi {

    @JvmStatic
    fun getInstance(): StabilityApi = this

    /**
     * Free space of the data partition.
     */
    override fun diskInfo(): DiskInfo = object : DiskInfo {
        override fun availableBytes(): Long = StatFs(Environment.getDataDirectory().path).availableBytes
    }
}
