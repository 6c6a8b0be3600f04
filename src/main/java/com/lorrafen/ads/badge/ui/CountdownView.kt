/*
 * A text countdown driven by a Runnable that reposts itself every second.
 */
package com.lorrafen.ads.badge.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * Shows the seconds left of the badge's show time.
 */
class CountdownView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    private var secondsLeft = 0

    private val tick = object : Runnable {
        override fun run() {
            text = secondsLeft.toString()
            // The decrement comes after the check. From 3 the view shows 3, 2, 1, 0 a second
            // apart, then stops. Starting at 0 shows just 0.
            if (secondsLeft-- > 0) postDelayed(this, 1000)
        }
    }

    fun start(seconds: Int) {
        // Drops a pending tick, so a restart doesn't run two countdowns at once.
        removeCallbacks(tick)
        secondsLeft = seconds
        tick.run()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }
}
