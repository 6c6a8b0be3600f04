/*
 * Turns a banner click into an ACTION_VIEW intent. The first ActionProcessor whose accepts returns
 * true rewrites the link; if none does, a pass-through processor keeps it unchanged. The resulting
 * URL is then opened from the currently resumed activity on the main thread, and the click is
 * logged to analytics just before the activity is started.
 */
package ixnerio.action

import android.content.Intent
import android.net.Uri
import app.lifecycle.activity.ActivityTracker
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import app.ixnerio.IxneRioLog
import ixnerio.analytics.BannerLogger

/**
 * Resolves actions of clicked banners.
 */
internal class BannerActionHandler(
    private val bannerLogger: BannerLogger,
    private val actionProcessors: List<ActionProcessor>
) {

    fun handleAction(id: String, type: String, tag: String, action: String) {
        // The order of actionProcessors sets priority when more than one of them accepts the same
        // link.
        val processor = actionProcessors.firstOrNull {
            it.accepts(action, type)
        } ?: PassThroughProcessor()
        // observeOn moves openDeepLink onto the main thread, where the activity is started.
        processor.process(action)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { processedAction: String -> openDeepLink(id, type, tag, processedAction) }
            .subscribe()
    }

    private fun openDeepLink(id: String, type: String, tag: String, url: String) {

        // No activity is resumed, for example when the app has gone to the background before
        // processing finished, so the click is neither logged nor opened.
        val activity = ActivityTracker.getActivityStateSource().resumedActivity ?: run {
            IxneRioLog.LOG.d("Cannot execute banner action: resumed activity is null")
            return
        }

        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        }

        // If startActivity throws, for example when no installed app handles the URI, the failure
        // is only logged, and the click has already been recorded by logAction.
        runCatching {
            bannerLogger.logAction(id, type, tag)
            activity.startActivity(intent)
        }.onFailure {
            IxneRioLog.LOG.d("Unable to process action: no activity to handle this deep-link")
        }

    }

    /**
     * This fallback accepts every link and returns it unchanged.
     */
    private class PassThroughProcessor : ActionProcessor {

        override fun process(action: String): Single<String> {
            return Single.just(action)
        }

        override fun accepts(action: String, bannerType: String): Boolean {
            return true
        }

    }

}
