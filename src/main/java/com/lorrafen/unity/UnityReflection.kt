package com.lorrafen.unity

import android.app.Activity

/**
 * Reads Unity's current activity, UnityPlayer.currentActivity, by reflection, so that plugins need
 * no compile-time link to the Unity player.
 */
object UnityReflection {

    @JvmStatic
    fun getUnityActivity(): Activity? = try {
        Class.forName("com.unity3d.player.UnityPlayer")
            .getField("currentActivity")
            .get(null) as Activity?
    } catch (e: ReflectiveOperationException) {
        null
    }
}
