/*
 * Ad types, each with the lowercase value used in event keys and stored setting keys.
 */
package ads.badge

enum class AdType(val value: String) {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    REWARDED("rewarded"),
    NATIVE("native")
}
