/*
 * Names the four one-shot init states as plain Int constants inside a source-only annotation
 * class, and turns a state number into a label for logs.
 */
package ads.badge

// init states of the ads manager, handled as plain numeric values
@Retention(AnnotationRetention.SOURCE)
internal annotation class InitState {
    companion object {
        const val NOT_INITIALIZED: Int = 0
        const val INIT_DISABLED: Int = 1
        const val INITIALIZED: Int = 2
        const val INIT_FAILED: Int = 3

        /**
         * Any number outside 0 to 3 gets the label "Not Implemented!" instead of an error.
         */
        fun describeState(state: Int): String {
            return when (state) {
                NOT_INITIALIZED -> "NOT_INITIALIZED"
                INIT_DISABLED -> "INIT_DISABLED"
                INITIALIZED -> "INITIALIZED"
                INIT_FAILED -> "INIT_FAILED"
                else -> "Not Implemented!"
            }
        }
    }
}
