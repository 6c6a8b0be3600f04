/*
 * Exposes static entry points for Unity: full-screen toggling, logger and message handler setup,
 * stream volume queries and a version string. The status bar calls post their work to the Android
 * main thread, while the audio queries run on the caller's thread. Calls that need the Unity
 * activity fetch it each time and do nothing or return a default when it is absent.
 */
package com.lorrafen.modules.unity

import android.content.Context
import android.media.AudioManager
import android.os.Build
import com.lorrafen.unity.JavaMessageHandler
import com.lorrafen.unity.UnityCallable
import com.lorrafen.unity.UnityMessageSender
import com.lorrafen.unity.UnityParams
import com.lorrafen.unity.UnityReflection
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.logging.Level
import sdk.common.log.core.SdkLogger
import sdk.common.ui.UiUtils

/**
 * All API methods for Unity.
 */
@UnityCallable
object UnityPlugin {

    @UnityCallable
    @JvmStatic
    fun HideStatusBar() {
        // Runs doHideStatusBar on the main thread, since window changes must happen there, and
        // returns at once without waiting for it.
        Completable
            .fromAction(::doHideStatusBar)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    @UnityCallable
    @JvmStatic
    fun ShowStatusBar() {
        Completable
            .fromAction(::doShowStatusBar)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    @UnityCallable
    @JvmStatic
    fun UnityInit(
        params: String,
        handler: JavaMessageHandler
    ) {
        val unityParams: UnityParams = UnityParams.parse(
            params,
            "couldn't parse init params"
        )

        // The log level only changes when "logs" is present: true enables all levels and false
        // turns logging off.
        if (unityParams.has("logs")) {
            SdkLogger.setLevel(if (unityParams.getBoolean("logs")) Level.ALL else Level.OFF)
        }

        UnityMessageSender.setMessageHandler(handler)
    }

    private fun doHideStatusBar() {
        val activity = UnityReflection.getUnityActivity() ?: return
        UiUtils.enterFullScreen(activity)
    }

    private fun doShowStatusBar() {
        val activity = UnityReflection.getUnityActivity() ?: return
        UiUtils.exitFullScreen(activity)
    }

    @UnityCallable
    @JvmStatic
    fun getStreamVolume(streamType: Int): Int {
        // -1 means no activity or audio service was available, since a real volume is never
        // negative.
        val activity = UnityReflection.getUnityActivity() ?: return -1
        val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        return audioManager?.getStreamVolume(streamType) ?: -1
    }

    @UnityCallable
    @JvmStatic
    fun isStreamMute(streamType: Int): Boolean {
        // AudioManager.isStreamMute exists only from API 23, so older devices report the stream as
        // not muted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false
        }
        val activity = UnityReflection.getUnityActivity() ?: return false
        val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        return audioManager?.isStreamMute(streamType) ?: false
    }

    @UnityCallable
    @JvmStatic
    fun GetModuleVersion(): String = "3.16.1"
}
