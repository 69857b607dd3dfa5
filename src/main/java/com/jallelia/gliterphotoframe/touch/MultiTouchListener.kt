package com.jallelia.gliterphotoframe.touch

import android.view.MotionEvent
import android.view.View

/**
 * Moves the view it is set on with one finger (translation), and with two fingers also scales it
 * by the change of their distance and rotates it by the change of their angle. Points are taken in
 * the parent's frame, so the view's own transform does not skew them.
 */
class MultiTouchListener : View.OnTouchListener {

    private var lastX = 0f
    private var lastY = 0f
    private var lastSpan = 0f
    private var lastAngle = 0f
    private var restart = true

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // A third or later finger is ignored.
        val count = minOf(event.pointerCount, 2)
        val points = FloatArray(4)
        for (i in 0 until count) {
            points[2 * i] = event.getX(i)
            points[2 * i + 1] = event.getY(i)
        }
        // Maps view-local points into the parent's frame, so earlier scale and rotation don't
        // distort the deltas.
        view.matrix.mapPoints(points)
        // Example: fingers at (100,0) and (300,0) give x=200 and span 200. Moving to (50,0) and
        // (350,0) gives span 300, so the scale is multiplied by 1.5.
        val x = if (count == 2) (points[0] + points[2]) / 2 else points[0]
        val y = if (count == 2) (points[1] + points[3]) / 2 else points[1]
        val dx = points[2] - points[0]
        val dy = points[3] - points[1]
        val span = Math.hypot(dx.toDouble(), dy.toDouble()).toFloat()
        val angle = Math.toDegrees(Math.atan2(dy.toDouble(), dx.toDouble())).toFloat()
        when (event.actionMasked) {
            // A down event only records the points; nothing moves.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> restart = false
            // The finger set changes: the next move starts from where the remaining fingers are.
            MotionEvent.ACTION_POINTER_UP -> restart = true
            // The first move after a finger lifts only records, so the midpoint's jump to the
            // remaining finger is not applied as a drag.
            MotionEvent.ACTION_MOVE -> if (restart) restart = false else {
                view.translationX += x - lastX
                view.translationY += y - lastY
                // lastSpan is 0 after any one-finger event, which keeps the division safe.
                if (count == 2 && lastSpan > 0f && span > 0f) {
                    view.scaleX *= span / lastSpan
                    view.scaleY *= span / lastSpan
                    view.rotation += angle - lastAngle
                }
            }
        }
        lastX = x
        lastY = y
        lastSpan = if (count == 2) span else 0f
        lastAngle = angle
        // Returning true keeps the rest of the gesture coming to this listener.
        return true
    }
}
