/*
 * Bridges config updates to Unity. After ConfigInit, each change signal is sent as an
 * EConfigUpdated message and each new extended-parameters JSON string as an EConfigReceived
 * message. Both streams run on the single Unity scheduler. The subscriptions are not kept, so each
 * call to ConfigInit adds another pair.
 */
package com.lorrafen.config.unity

import app.config.ConfigManager
import app.config.log.ConfigLog
import com.lorrafen.unity.UnityCallable
import com.lorrafen.unity.UnityMessage
import com.lorrafen.unity.UnitySchedulers
import io.reactivex.rxkotlin.subscribeBy

@UnityCallable
object ConfigPlugin {

    /**
     * ConfigManager.getInstance() runs when this object is first accessed.
     */
    private val config = ConfigManager.getInstance()

    @JvmStatic
    @UnityCallable
    fun ConfigInit() {
        config.configUpdates
            .subscribeOn(UnitySchedulers.single())
            .observeOn(UnitySchedulers.single())
            .subscribeBy(
                onError = { throwable ->
                    ConfigLog.e("Error received in stream EConfigUpdated", throwable)
                },
                onNext = {
                    UnityMessage("EConfigUpdated").send()
                }
            )

        config.observeConfig(String::class.java, ExternalConfigDeserializerV2())
            .subscribeOn(UnitySchedulers.single())
            .observeOn(UnitySchedulers.single())
            .distinctUntilChanged()
            .subscribeBy(
                onError = { throwable ->
                    ConfigLog.e("Error received in stream EConfigReceived", throwable)
                },
                onNext = { json ->
                    UnityMessage("EConfigReceived")
                        .put("config", json)
                        .send()
                }
            )
    }
}
