/*
 * Sends a library_banner_action analytics event for a clicked banner. The event carries the
 * banner's ID, type and tag, plus the impression count that BannerStorage holds for that ID.
 */
package ixnerio.analytics

import app.core.analytics.Analytics
import app.events.Event
import ixnerio.storage.BannerStorage

/**
 * Banner events logger
 */
internal class BannerLogger(
    private val settings: BannerStorage,
    private val analytics: Analytics
) {

    /**
     * Logs event when user clicked on the banner
     */
    fun logAction(bannerId: String, bannerType: String, bannerTag: String) {
        // The impression count is read when the event is sent, so it includes every impression
        // stored before the click.
        Event.EventBuilder("library_banner_action")
            .putEnumValue(BannerParam.banner_id, bannerId)
            .putEnumValue(BannerParam.banner_type, bannerType)
            .putEnumValue(BannerParam.banner_tag, bannerTag)
            .putEnumInt(BannerParam.impressions, settings.getImpressions(bannerId))
            .create()
            .send(analytics)
    }

}
