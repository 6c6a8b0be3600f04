/*
 * Draws a white ring that shrinks clockwise from the top. A ValueAnimator runs from 1 to 0 over
 * the given number of seconds. Each animation update stores the fraction and redraws the view.
 */
package com.lorrafen.ads.badge.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * A ring that empties over the badge's show time.
 */
class CircularProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        // 4dp converted to pixels, e.g. 12px at density 3.
        strokeWidth = 4 * resources.displayMetrics.density
    }
    private val bounds = RectF()
    private var progress = 1f
    private var animator: ValueAnimator? = null

    fun start(seconds: Int) {
        // Replaces any running animation, so a restart has only one animator writing progress.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = seconds * 1000L
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // Insets the bounds by half the stroke, so the outer edge of the ring stays inside the
        // view.
        val inset = paint.strokeWidth / 2
        bounds.set(inset, inset, width - inset, height - inset)
        // The arc starts at -90 degrees, the top. Progress 0.25 draws a 90-degree arc.
        canvas.drawArc(bounds, -90f, 360f * progress, false, paint)
    }
}
