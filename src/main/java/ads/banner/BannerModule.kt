/*
 * Shows one banner view over the resumed activity, gated by the server flag and placements from
 * updateConfig and by the game's enable flag. The flags are checked on the calling thread, while
 * all view work runs on the main thread through onMain, so the banner and its layout change only
 * there. The view is created and loaded once and then reused on later shows. Hiding only detaches
 * it, while disabling by either flag destroys it, so the next show builds a new one. heightPx
 * holds the last shown height for getBannerHeight.
 */
package ads.banner

import ads.core.badge.controller.banner.BannerPosition
import ads.log.AdsLog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import app.lifecycle.activity.state.ActivityStateSource
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The banner: a mediation banner view laid over the resumed activity at the top or bottom edge,
 * moved inwards by the offset. Shown only while enabled by both the config and the game, for the
 * config's placements.
 */
internal class BannerModule(private val activitySource: ActivityStateSource) : BannerApi {

    @Volatile
    private var serverEnabled = false

    @Volatile
    private var enabled = false
    private var placements: Set<String> = emptySet()
    private var adUnit: String? = null
    /**
     * Created on the first show and kept until removeBanner; reused across hide and show.
     */
    private var banner: MoPubView? = null

    @Volatile
    private var heightPx = 0

    private val listener = object : MoPubView.BannerAdListener {
        override fun onBannerLoaded(banner: MoPubView) = AdsLog.logger.info("Banner loaded")

        override fun onBannerFailed(banner: MoPubView, errorCode: MoPubErrorCode) =
            AdsLog.logger.info("Banner failed: $errorCode")
    }

    fun updateConfig(enabled: Boolean, placements: Set<String>, adUnit: String?) {
        serverEnabled = enabled
        this.placements = placements
        this.adUnit = adUnit
        if (!enabled) onMain { removeBanner() }
    }

    override fun showBanner(placement: String, position: BannerPosition, verticalOffsetPx: Int) {
        if (!serverEnabled || !enabled || placement !in placements) {
            AdsLog.logger.info("Banner show skipped: placement $placement disabled")
            return
        }
        onMain {
            // With no resumed activity at that moment the show is dropped, not retried.
            val activity = activitySource.resumedActivity ?: return@onMain
            val view = banner ?: MoPubView(activity).apply {
                setAdUnitId(adUnit)
                setBannerAdListener(listener)
                loadAd()
            }.also { banner = it }
            (view.parent as? ViewGroup)?.removeView(view)
            // e.g. 50 dp at a density of 2.75 gives 137 px after truncation.
            val height = (BANNER_HEIGHT_DP * activity.resources.displayMetrics.density).toInt()
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height).apply {
                if (position == BannerPosition.TOP) {
                    gravity = Gravity.TOP
                    // The offset moves the banner inwards from the chosen edge.
                    topMargin = verticalOffsetPx
                } else {
                    gravity = Gravity.BOTTOM
                    bottomMargin = verticalOffsetPx
                }
            }
            activity.addContentView(view, params)
            heightPx = height
        }
    }

    override fun hideBanner() = onMain {
        (banner?.parent as? ViewGroup)?.removeView(banner)
        heightPx = 0
    }

    override fun enableBanner() {
        enabled = true
    }

    override fun disableBanner() {
        enabled = false
        onMain { removeBanner() }
    }

    override fun getBannerHeight(): Int = heightPx

    private fun removeBanner() {
        (banner?.parent as? ViewGroup)?.removeView(banner)
        banner?.destroy()
        banner = null
        heightPx = 0
    }

    private fun onMain(block: () -> Unit) {
        AndroidSchedulers.mainThread().scheduleDirect(block)
    }

    private companion object {
        const val BANNER_HEIGHT_DP = 50
    }
}
