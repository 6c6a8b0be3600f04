package ads.anr

/**
 * Callers must check for -1 before treating either value as elapsed time.
 */
interface AnrTimings {

    /**
     * @return number of seconds since last ANR.
     * If no ANR has happened, it returns -1.
     */
    val secondsSinceLastAnr: Long

    /**
     * @return number of seconds since last crash.
     * If no crash has happened, it returns -1.
     */
    val secondsSinceLastCrash: Long
}
