package ads.badge

/**
 * Stages of one load cycle, in the order they run.
 */
enum class AdProvider {
    PREBID,
    MEDIATOR,
    POSTBID
}
