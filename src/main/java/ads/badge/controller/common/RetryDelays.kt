package ads.badge.controller.common

import java.util.concurrent.TimeUnit

/**
 * Retry delays after failed load cycles: each failure takes the next step of the retry strategy
 * (seconds), staying on the last one; a cached ad starts over.
 */
internal class RetryDelays {

    private var retryStrategy: List<Long> = DEFAULT_RETRY_STRATEGY
    private var attempt = 0

    fun updateConfig(retryStrategy: List<Long>) {
        this.retryStrategy = retryStrategy.ifEmpty { DEFAULT_RETRY_STRATEGY }
    }

    fun reset() {
        attempt = 0
    }

    fun cacheDelay(): Long {
        val seconds = retryStrategy[attempt.coerceAtMost(retryStrategy.lastIndex)]
        attempt++
        return TimeUnit.SECONDS.toMillis(seconds)
    }

    private companion object {
        val DEFAULT_RETRY_STRATEGY = listOf(10L, 30L, 60L)
    }
}
