/*
 * Adds the dialog title, message and the two button labels to the common campaign fields. Each one
 * stays null when its key is absent.
 */
package app.lanvitec.dto

import com.google.gson.annotations.SerializedName

internal class DialogCampaignDto : CampaignDto() {

    @SerializedName("title")
    val title: String?
            = null

    @SerializedName("message")
    val message: String?
            = null

    @SerializedName("close_btn")
    val closeButton: String?
            = null

    @SerializedName("action_btn")
    val actionButton: String?
            = null
}
