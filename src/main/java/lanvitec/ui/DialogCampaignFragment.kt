/*
 * Shows a dialog campaign as a non-cancelable AlertDialog. The positive button reports a click,
 * the negative button dismisses the dialog, and the dialog's show and dismiss listeners send the
 * impression and the close.
 */
package lanvitec.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.lorrafen.lanvitec.model.DialogCampaign

internal class DialogCampaignFragment : BaseCampaignFragment<DialogCampaign>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back presses and outside touches do not close the dialog, so only its two buttons end
        // it.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no context, the fragment dismisses itself and returns the default dialog so that a
        // Dialog is still returned.
        val ctx = context ?: run {
            dismissAllowingStateLoss()
            return super.onCreateDialog(savedInstanceState)
        }

        return AlertDialog.Builder(ctx)
            .setTitle(campaign.title)
            .setMessage(campaign.message)
            .setPositiveButton(campaign.actionButtonText) { _, _ -> onClick() }
            .setNegativeButton(campaign.closeButtonText) { dialog, _ -> dialog.dismiss() }
            .create()
            .apply {
                // No view is created here, so the show listener is where the impression gets
                // reported.
                setOnDismissListener { onClose() }
                setOnShowListener { onImpression(savedInstanceState) }
            }
            .also { it.show() }
    }
}
