/*
 * Calls the game makes to tell the ads module its level attempt and current screen.
 */
package ads.analytics

interface AnalyticsApi {
    fun setLevelAttempt(levelAttempt: Int)
    fun setAppScreen(screenName: String?)
}
