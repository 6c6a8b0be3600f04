/*
 * Step and priority pairs for the banner, inter and rewarded kinds, all nullable.
 */
package ads.config.dto

interface WaterfallSettings {
    val bannerStep: Double?
    val bannerPriority: Int?
    val interStep: Double?
    val interPriority: Int?
    val rewardedStep: Double?
    val rewardedPriority: Int?
}
