/*
 * Draws DOT_COUNT dots spread evenly across the width, painting the one at activeDot darker, and
 * moves the highlight with a Runnable that reposts itself every STEP_MILLIS. The visibility and
 * attach callbacks each remove any pending post before deciding whether to post again, so at most
 * one step is waiting at a time. Detaching, or becoming hidden, leaves none waiting.
 */
package com.garlafen.csf.util.dotprogressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A row of dots, one of them highlighted at a time, stepping along while the view is shown: a
 * small "working" indicator.
 */
class DotProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var activeDot = 0

    private val step = object : Runnable {
        override fun run() {
            // Wraps around, so with three dots the highlight goes 0, 1, 2, 0.
            activeDot = (activeDot + 1) % DOT_COUNT
            invalidate()
            postDelayed(this, STEP_MILLIS)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val slot = width.toFloat() / DOT_COUNT
        // Each dot takes 60% of the smaller of its slot and the height. For example, 300 by 40
        // gives slot 100 and radius min(100, 40) / 2 * 0.6 = 12.
        val radius = minOf(slot, height.toFloat()) / 2f * 0.6f
        for (i in 0 until DOT_COUNT) {
            paint.color = if (i == activeDot) ACTIVE_COLOR else INACTIVE_COLOR
            // Centres each dot in its slot: x is 50, 150 and 250 for a 300-wide view.
            canvas.drawCircle(slot * i + slot / 2f, height / 2f, radius, paint)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Cleared first, so a repeated VISIBLE cannot start a second chain of steps.
        removeCallbacks(step)
        if (visibility == VISIBLE && isAttachedToWindow) postDelayed(step, STEP_MILLIS)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeCallbacks(step)
        // isShown also requires every ancestor to be visible, not only this view.
        if (isShown) postDelayed(step, STEP_MILLIS)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(step)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val DOT_COUNT = 3
        private const val STEP_MILLIS = 300L
        /**
         * Opaque ARGB values; they are written as Long literals and converted with toInt() because
         * they exceed Int's range.
         */
        private const val ACTIVE_COLOR = 0xFF757575.toInt()
        private const val INACTIVE_COLOR = 0xFFBDBDBD.toInt()
    }
}
