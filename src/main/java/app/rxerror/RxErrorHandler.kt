package app.rxerror

import ads.log.AdsLog
import io.reactivex.functions.Consumer

/**
 * Ends the ads module's streams that have no other error path: the error is logged.
 */
class RxErrorHandler private constructor() : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        AdsLog.logger.error("Unhandled ads error: ${error.message}", error)
    }

    companion object {
        private val instance = RxErrorHandler()

        @JvmStatic
        fun getInstance(): RxErrorHandler = instance
    }
}
