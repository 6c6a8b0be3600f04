/*
 * Tells whether the calling thread is the main thread by comparing its Looper with the main one.
 */
package ads.badge.utils

import android.os.Looper

internal object ThreadUtils {
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
}
