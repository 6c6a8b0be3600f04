package ads.badge.controller.level

/**
 * The level attempt the game last reported (SetLevelAttempt).
 */
internal class LevelAttemptCounter {
    @Volatile
    private var levelAttempt = 0

    fun set(value: Int) {
        levelAttempt = value
    }

    fun count(): Int = levelAttempt
}
