/*
 * Wraps a BroadcastReceiver as an RxJava ObservableOnSubscribe, so each subscription registers its
 * own receiver with the given filter and emits received intents. The receiver is registered on the
 * subscribing thread's looper and unregistered when the subscription is cancelled.
 */
package com.lorrafen.rx

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper.getMainLooper
import android.os.Looper.myLooper
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class RxBroadcastReceiver(
    private val context: Context,
    private val intentFilter: IntentFilter
) : ObservableOnSubscribe<Intent> {
    override fun subscribe(emitter: ObservableEmitter<Intent>) {
        val broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Null intents are dropped, not emitted.
                if (intent != null) {
                    emitter.onNext(intent)
                }
            }
        }

        // Chooses where onReceive runs from the subscribing thread. A thread without a looper gets
        // an error and no registration. The main looper uses the plain registerReceiver. Any other
        // looper is wrapped in a Handler so that callbacks arrive on that thread.
        when (val looper = myLooper()) {
            null -> {
                emitter.onError(Exception("Check your thread looper"))
            }
            getMainLooper() -> {
                context.registerReceiver(broadcastReceiver, intentFilter)
                // Unregistering on dispose keeps the receiver from outliving the subscription.
                emitter.setCancellable { context.unregisterReceiver(broadcastReceiver) }
            }
            else -> {
                context.registerReceiver(broadcastReceiver, intentFilter, null, Handler(looper))
                emitter.setCancellable { context.unregisterReceiver(broadcastReceiver) }
            }
        }
    }
}
