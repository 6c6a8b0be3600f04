package ads.config.dto

/**
 * Every member is nullable, so callers must pick their own fallback when a value is absent.
 */
interface WaterfallSettings {
    val neededCount: Int?
    val levelAttempt: Int?
    val priceStep: Double?
    val minPrice: Double?
    val maxPrice: Double?
    val impressionCount: Int?
}
