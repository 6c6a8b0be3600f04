/*
 * A DialogFragment base that reads a campaign from its arguments and reports it to
 * presentationApi. An impression is sent when the view is created, a click when a subclass calls
 * onClick, and a close on dismissal, after which the host activity is finished. A flag in saved
 * state marks configuration changes, so a recreated fragment neither re-sends the impression nor
 * reports a close. createArguments builds the Bundle that onCreate reads.
 */
package lanvitec.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.lorrafen.lanvitec.model.Campaign
import lanvitec.PresentationApi
import lanvitec.R
import lanvitec.log.LanviTecLog
import io.reactivex.android.schedulers.AndroidSchedulers

internal abstract class BaseCampaignFragment<CampaignT : Campaign> : DialogFragment() {

    /**
     * Set in onSaveInstanceState. When true, onDismiss sends no close, because the fragment is
     * only being recreated.
     */
    private var changingConfigurations: Boolean = false

    protected lateinit var campaign: CampaignT
        private set

    /** False when the arguments held no campaign. */
    protected val hasCampaign: Boolean
        get() = ::campaign.isInitialized

    /**
     * Must be assigned before the view is created or the dialog dismissed, since onImpression and
     * onClose read it and an unset lateinit throws.
     */
    lateinit var presentationApi: PresentationApi

    /**
     * Set by the first onClick, so the click is reported at most once per fragment instance.
     */
    private var impressionSent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.LanviTecTheme)
        // Without arguments or a campaign, the fragment dismisses itself and makes no dialog, whose
        // creation and close would read campaign, which is never assigned.
        if (arguments == null) {
            LanviTecLog.warning("Args is empty. Ignore show")
            dismiss()
            showsDialog = false
        } else {
            // The return leaves campaign unassigned, which is what hasCampaign reports.
            campaign = requireArguments().getParcelable<CampaignT>(KEY_CROSS_PROMO_CAMPAIGN) ?: run {
                LanviTecLog.warning("Campaign is missing. Ignore show")
                dismiss()
                showsDialog = false
                return
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        /**
         * Send close event only if it's not a configuration change.
         */
        if (!changingConfigurations) {
            onClose()
        }
    }

    /**
     * isChangingConfigurations is read while state is saved, so it is true during a rotation.
     * Storing it lets the recreated fragment skip its impression.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        activity?.apply {
            changingConfigurations = isChangingConfigurations
            outState.putBoolean(SAVED_STATE_CHANGING_CONFIGURATIONS, changingConfigurations)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onImpression(savedInstanceState)
    }

    /**
     * A missing bundle or key gives false, so a first creation always sends the impression.
     */
    private fun wasChangingConfigurations(savedInstanceState: Bundle?): Boolean {
        return savedInstanceState?.getBoolean(SAVED_STATE_CHANGING_CONFIGURATIONS, false) ?: false
    }

    protected fun onImpression(savedInstanceState: Bundle?) {
        if (wasChangingConfigurations(savedInstanceState)) return
        presentationApi.impression(campaign)
    }

    protected fun onClose() {
        presentationApi.close(campaign)
        activity
            ?.finish()
    }

    protected fun onClick() {
        // Repeated taps return here and send no further click.
        if (impressionSent) return
        impressionSent = true
        presentationApi.click(campaign)
            .y()
            .x(AndroidSchedulers.mainThread())
            .o { dismiss() }
            .A()
    }

    companion object {
        private const val KEY_CROSS_PROMO_CAMPAIGN = "cross_promo_campaign"
        private const val SAVED_STATE_CHANGING_CONFIGURATIONS = "isChangingConfigurations"

        /**
         * A null campaign gives an empty but non-null Bundle. onCreate then finds no parcelable
         * and takes the "Campaign is missing" path.
         */
        fun createArguments(
            campaign: Campaign?
        ): Bundle {
            return Bundle().apply {
                campaign?.let {
                    putParcelable(KEY_CROSS_PROMO_CAMPAIGN, campaign)
                }
            }
        }
    }
}
