/*
 * Receives one report for each detected ANR, and one for an interrupted previous run with its
 * saved memory and per-type ad info, any of which may be null.
 */
package ads.anr

import ads.anr.memory.CrashMemoryData
import adcore.controller.info.AdInfo
import adcore.safety.info.SafetyInfo

interface AnrLogger {

    fun logAdAnr(safetyInfo: SafetyInfo?)

    fun logCrash(
        safetyInfo: SafetyInfo?,
        crashMemoryData: CrashMemoryData?,
        bannerInfo: AdInfo?,
        interstitialInfo: AdInfo?,
        rewardedInfo: AdInfo?
    )
}
