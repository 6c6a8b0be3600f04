/*
 * Resolves Adjust tracking links for cross-promo and pre-order banners by fetching the link
 * through CallbackRequest and taking the response's Location header as the destination. Any error
 * in the chain falls back to the original link, so the returned Single ends with a URL instead of
 * an error.
 */
package ixnerio.action

import android.content.Context
import io.reactivex.Single
import okhttp3.Response
import app.ixnerio.IxneRioLog
import ixnerio.request.CallbackRequest

internal class AdjustActionProcessor(context: Context) : ActionProcessor {

    private val requestManager = CallbackRequest(context)

    override fun accepts(action: String, bannerType: String): Boolean {
        // Both checks must pass, so a link to this host from a banner of any other type is not
        // accepted.
        return action.contains("app.adjust.com") &&
                (bannerType == "cross-promo" || bannerType == "pre-order")
    }

    override fun process(action: String): Single<String> {
        // The response is closed before the header is read; OkHttp keeps headers in memory, so
        // they can still be read after closing.
        return requestManager.fetch(action)
            .doOnSuccess { closeResponse(it) }
            .map { resolveRedirect(action, it) }
            .doOnSuccess { logProcessedUrl(it) }
            .onErrorReturnItem(action)
    }

    companion object {

        private const val LOCATION_HEADER_KEY = "Location"

        private fun closeResponse(response: Response) {
            if (response.body != null) {
                response.close()
            }
        }

        private fun resolveRedirect(action: String, response: Response): String {
            // When Location is absent, header() already returns the action as its default; the
            // elvis operator only handles the nullable return type.
            return response.header(LOCATION_HEADER_KEY, action) ?: action
        }

        private fun logProcessedUrl(url: String) {
            IxneRioLog.LOG.d("Adjust link processed, destination url = $url")
        }

    }

}
