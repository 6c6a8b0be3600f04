/*
 * Integer codes for activity lifecycle states, checked by lint through IntDef and kept only in
 * source; codes from 100 mark entering states, codes from 200 leaving ones.
 */
package app.lifecycle.activity.state

import androidx.annotation.IntDef

/**
 * Activity instance state identifier
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(
    ActivityStateCode.CREATED,
    ActivityStateCode.STARTED,
    ActivityStateCode.RESUMED,
    ActivityStateCode.PAUSED,
    ActivityStateCode.STOPPED,
    ActivityStateCode.DESTROYED
)
annotation class ActivityStateCode {

    companion object {

        const val CREATED = 100
        const val STARTED = 101
        const val RESUMED = 102
        const val PAUSED = 200
        const val STOPPED = 201
        const val DESTROYED = 202

        /**
         * Maps a code to a readable name for logging; an unknown value such as 103 yields
         * NotImplemented.
         */
        fun nameOf(
            @ActivityStateCode stateCode: Int
        ): String =
            when (stateCode) {
                CREATED -> "Created"
                STARTED -> "Started"
                RESUMED -> "Resumed"
                PAUSED -> "Paused"
                STOPPED -> "Stopped"
                DESTROYED -> "Destroyed"
                else -> "NotImplemented"
            }
    }

}
