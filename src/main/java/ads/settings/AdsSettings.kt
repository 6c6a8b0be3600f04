package ads.settings

import ads.badge.ShowTimeTracker
import ads.badge.controller.level.LevelAttemptCounter

/**
 * What the game and past shows tell the ads module: the level attempt and the last show times.
 */
internal class AdsSettings {
    val levelAttemptCounter = LevelAttemptCounter()
    val showTimeTracker = ShowTimeTracker()
}
