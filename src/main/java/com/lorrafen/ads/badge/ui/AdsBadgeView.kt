package com.lorrafen.ads.badge.ui

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import app.badge.ui.BadgeViewHolder
import app.badge.view.ContentViewFinder

/**
 * The reward badge: an icon with a ring and a countdown for its show time, laid over the
 * activity's content view at a given point.
 */
class AdsBadgeView(context: Context) : FrameLayout(context) {

    private val holder: BadgeViewHolder = BadgeViewHolder.inflate(LayoutInflater.from(context), this)

    init {
        // BadgeController.removeBadgeView looks a leftover badge up by this id.
        id = BADGE_VIEW_ID
    }

    fun setTypeface(typeface: Typeface?) {
        holder.badgeReward.typeface = typeface
        holder.badgeTimer.typeface = typeface
    }

    /**
     * Adds the badge to the content view of [activity] with its top left corner at ([x], [y]).
     */
    fun show(activity: Activity, iconRes: Int, x: Int, y: Int, showTimeSec: Int) {
        val content = ContentViewFinder.findContentLayout(activity) ?: return
        holder.badgeImage.setImageResource(iconRes)
        holder.badgeProgress.start(showTimeSec)
        holder.badgeTimer.start(showTimeSec)
        this.x = x.toFloat()
        this.y = y.toFloat()
        content.addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun hide() {
        (parent as? ViewGroup)?.removeView(this)
    }

    companion object {
        const val BADGE_VIEW_ID = 990
    }
}
