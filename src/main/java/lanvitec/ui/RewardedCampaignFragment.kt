/*
 * Adds a reward countdown to web campaigns. For a rewarded campaign, a CountdownTimer is built
 * with the page-state subject and rewardDurationMillis, and its progress is drawn on the close
 * button. When the countdown ends, the reward is reported once, the fragment becomes cancelable
 * and the close icon appears. Page script calls ctaClick through the "Android" bridge, which
 * reports a click only once closing is allowed. Non-rewarded campaigns show the close button at
 * once. rewardGranted is saved and restored across recreation.
 */
package lanvitec.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import androidx.core.view.isVisible
import com.lorrafen.lanvitec.model.Campaign
import lanvitec.log.LanviTecLog
import lanvitec.timer.CountdownTimer
import io.reactivex.disposables.CompositeDisposable

internal abstract class RewardedCampaignFragment<CampaignT : Campaign> : WebCampaignFragment<CampaignT>() {

    private var countdownTimer: CountdownTimer? = null
    /**
     * Becomes true when the reward is reported and is restored from saved state. It gates both
     * isCloseAllowed and isRewardPending.
     */
    private var rewardGranted: Boolean = false

    private val disposables = CompositeDisposable()

    inner class JsBridge {
        @JavascriptInterface
        fun ctaClick() {
            if (isCloseAllowed()) {
                onClick()
            } else {
                LanviTecLog.debug("Click not possible")
            }
        }
    }

    /**
     * A non-rewarded campaign always allows it; a rewarded one allows it only after the reward is
     * granted.
     */
    private fun isCloseAllowed(): Boolean {
        return if (campaign.isRewarded) {
            rewardGranted
        } else {
            true
        }
    }

    /**
     * True only for a rewarded campaign whose reward has not been granted yet, which keeps the
     * reward from being reported twice.
     */
    private fun isRewardPending(): Boolean {
        return campaign.isRewarded && !rewardGranted
    }

    private fun getDurationMillis(): Long {
        return campaign.rewardDurationMillis
    }

    /**
     * After a recreation that restored rewardGranted, the reward is not sent again, but the
     * fragment still becomes cancelable and shows the close button.
     */
    private fun onCountdownFinished() {
        if (isRewardPending()) {
            rewardGranted = true
            presentationApi.reward(campaign)
        }
        isCancelable = true
        showCloseButton()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment stays non-cancelable until onCountdownFinished makes it cancelable.
        isCancelable = false
        // A fragment recreated after the reward was granted does not grant it again.
        rewardGranted = savedInstanceState?.getBoolean(KEY_REWARD_GRANTED) ?: false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_REWARD_GRANTED, rewardGranted)
    }

    /**
     * Disposing and releasing the timer stop callbacks that would otherwise touch the views and
     * campaign of a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        countdownTimer?.release()
        countdownTimer = null
    }

    @SuppressLint("AddJavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView?.addJavascriptInterface(JsBridge(), "Android")
        if (campaign.isRewarded) {
            buttonClose.isVisible = true
            buttonClose.setProgress(100, campaign.rewardDurationMillis)

            // The timer is kept in countdownTimer so that onDestroy can release it.
            val timer = CountdownTimer(requireActivity(), pageStateSubject, RewardedCampaignFragment::class.java, getDurationMillis())
                .also {
                    countdownTimer = it
                }

            // Progress is the share of the duration already elapsed: with 10000 ms total and 2500
            // ms left, it is 100 * 7500 / 10000 = 75.
            disposables.b(timer
                .countdown()
                .I { millisUntilFinished ->
                    buttonClose.setProgress(
                        (100 * (getDurationMillis() - millisUntilFinished) / getDurationMillis()).toInt(),
                        millisUntilFinished
                    )
                }
                .E { onCountdownFinished() }
                .E0())
        } else {
            showCloseButton()
        }
    }

    private companion object {
        private const val KEY_REWARD_GRANTED = "rewardGranted"
    }
}
