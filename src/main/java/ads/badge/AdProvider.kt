package ads.badge

/**
 * Stages of one load cycle, in the order they run.
 */
enum class AdProvider(val value: String) {
    PREBID("prebid"),
    MEDIATOR("mediator"),
    POSTBID("postbid")
}
