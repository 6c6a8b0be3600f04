/*
 * Exposes rate-dialog calls to Unity as static methods. RateInit pushes each state change of the
 * rate manager to Unity as an "ERDialogStateChanged" message. The two RateDialogShow methods
 * either show the dialog at once or after an optional delay.
 */
package com.lorrafen.rate.unity

import com.lorrafen.unity.UnityCallable
import com.lorrafen.unity.UnityMessage
import com.lorrafen.unity.UnityParams
import com.lorrafen.unity.UnitySchedulers
import io.reactivex.rxkotlin.subscribeBy
import sdk.lib.rate.RateManager
import sdk.lib.rate.log.RateLog

@UnityCallable
internal object RateDialogPlugin {

    private val rateManager = RateManager.getInstance()

    @UnityCallable
    @JvmStatic
    fun RateDialogShow() = rateManager.show()

    @UnityCallable
    @JvmStatic
    fun RateInit() {
        // State codes are mapped to names on the Unity single scheduler, then sent. Errors are
        // logged only and end the stream.
        rateManager.asObservable()
            .observeOn(UnitySchedulers.single())
            .map { it.stateName() }
            .subscribeBy(
                onError = { throwable ->
                    RateLog.error("Error received in stream ERDialogStateChanged", throwable)
                },
                onNext = { stateChanged ->
                    UnityMessage("ERDialogStateChanged")
                        .put("state", stateChanged)
                        .send()
                }
            )
    }

    /**
     * Shares its JVM name with the no-argument overload and is told apart only by the String
     * parameter.
     */
    @UnityCallable
    @JvmStatic
    fun RateDialogShow(params: String?): Boolean {
        val unityParams = UnityParams.parse(
            params,
            "couldn't parse rate params"
        )

        // A missing "show_delay_ms" gives 0L. A value of 1500 becomes 1500L before being passed to
        // showDelayed.
        val viewDelay = when {
            unityParams.has("show_delay_ms") -> unityParams.getInt("show_delay_ms").toLong()
            else -> 0L
        }

        return rateManager.showDelayed(viewDelay)
    }

    // Maps the rate manager's state codes (shown, closed, rated, canceled) to the names sent to Unity
    private fun Int.stateName() = when (this) {
        1 -> "shown"
        2 -> "closed"
        3 -> "rated"
        4 -> "canceled"
        else -> "UNKNOWN"
    }
}
