/*
 * Each getter queries the system anew and wraps the result in a RamInfo or DiskInfo snapshot, so
 * two reads may differ.
 */
package app.stability

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs
import app.stability.memory.DiskInfo
import app.stability.memory.RamInfo

/**
 * Memory and disk of the device, read when asked.
 */
internal class Stability(private val context: Context) {

    val ramInfo: RamInfo
        get() {
            // getMemoryInfo fills this object in place; availMem and totalMem are in bytes.
            val memory = ActivityManager.MemoryInfo()
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memory)
            return RamInfo(memory.availMem, memory.totalMem)
        }

    /**
     * Bytes free on the data partition that apps may use, read through StatFs.
     */
    val diskInfo: DiskInfo
        get() = DiskInfo(StatFs(Environment.getDataDirectory().path).availableBytes)
}
