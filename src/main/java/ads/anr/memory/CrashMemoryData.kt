/*
 * RAM and disk state snapshot, saved when an uncaught exception occurs.
 */
package ads.anr.memory

import app.stability.memory.DiskInfo
import app.stability.memory.RamInfo

data class CrashMemoryData(
    val ramInfo: RamInfo,
    val diskInfo: DiskInfo
)
