package com.lorrafen.unity

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors

/**
 * The one thread on which messages to Unity are made and sent, in order.
 */
object UnitySchedulers {

    private val single: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "unity-messages").apply { isDaemon = true }
    })

    @JvmStatic
    fun single(): Scheduler = single
}
