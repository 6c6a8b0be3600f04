package adcore.safety

import android.os.Handler
import android.os.Looper
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Watchdog of the main thread: it posts a tick and emits once when the tick has waited
 * [timeoutMillis]; after that it waits for the main thread to run again before watching anew.
 */
internal class AnrDetector(private val timeoutMillis: Long = 5000L) : ObservableOnSubscribe<Unit> {

    override fun subscribe(emitter: ObservableEmitter<Unit>) {
        val main = Handler(Looper.getMainLooper())
        while (!emitter.isDisposed) {
            val ticked = AtomicBoolean(false)
            main.post { ticked.set(true) }
            try {
                Thread.sleep(timeoutMillis)
                if (!ticked.get()) {
                    emitter.onNext(Unit)
                    while (!ticked.get() && !emitter.isDisposed) Thread.sleep(CHECK_MILLIS)
                }
            } catch (e: InterruptedException) {
                return
            }
        }
    }

    private companion object {
        const val CHECK_MILLIS = 100L
    }
}
