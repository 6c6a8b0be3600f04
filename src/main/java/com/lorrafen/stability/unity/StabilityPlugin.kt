/*
 * Exposes the available disk bytes from the Stability singleton to Unity as a static call.
 */
package com.lorrafen.stability.unity

import com.lorrafen.unity.UnityCallable
import sdk.lib.stability.Stability
import sdk.lib.stability.StabilityApi

@UnityCallable
internal object StabilityPlugin {

    private val stability: StabilityApi = Stability.getInstance()

    @UnityCallable
    @JvmStatic
    fun GetAvailableDiskMemoryBytes(): Long {
        return stability.diskInfo().availableBytes()
    }
}
