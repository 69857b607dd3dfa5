package com.jallelia.gliterphotoframe.StickerView

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import android.view.View

/**
 * One sticker: draws its bitmap through a matrix (first centred, shrunk to fit the view). While in
 * edit it also draws a frame round the bitmap and a delete handle on its top-left corner. A touch
 * on the handle of the sticker in edit deletes it (onDelete), a touch on the bitmap of a sticker not
 * in edit selects it (onSelect, then onTop), and dragging a touched bitmap moves it. Touches
 * beside the bitmap are left to the views below.
 */
class StickerView(context: Context) : View(context) {

    /**
     * Callbacks to whatever holds the stickers. The view never changes which sticker is in edit on
     * its own.
     */
    interface StickerOperationListener {
        fun onDelete()
        fun onTop(stickerView: StickerView)
        fun onSelect(stickerView: StickerView)
    }

    private var bitmap: Bitmap? = null
    private val bitmapMatrix = Matrix()
    /**
     * False until the bitmap has been fitted to the view. setBitmap resets it so that a new bitmap
     * is fitted again.
     */
    private var placed = false
    private var inEdit = false
    private var listener: StickerOperationListener? = null
    private var lastX = 0f
    private var lastY = 0f
    /**
     * 12 dp. This is both the drawn radius of the delete handle and its touch radius.
     */
    private val handleRadius = 12 * resources.displayMetrics.density
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
        color = Color.WHITE
    }
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
    private val crossPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = 2 * resources.displayMetrics.density
    }

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        placed = false
        invalidate()
    }

    fun setInEdit(inEdit: Boolean) {
        this.inEdit = inEdit
        invalidate()
    }

    fun setOperationListener(listener: StickerOperationListener) {
        this.listener = listener
    }

    /** The bitmap's corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
    private fun corners(b: Bitmap): FloatArray {
        val w = b.width.toFloat()
        val h = b.height.toFloat()
        // Eight values, x then y for each corner, in the order onDraw joins them.
        val points = floatArrayOf(0f, 0f, w, 0f, w, h, 0f, h)
        bitmapMatrix.mapPoints(points)
        return points
    }

    private fun place(b: Bitmap) {
        // Runs once, and only after layout has given a size. Before that, width and height are 0
        // and the scale would be 0.
        if (placed || width == 0 || height == 0) return
        // The 1f cap means a bitmap is never enlarged. E.g. a 2000x1000 bitmap in a 1000x1000 view
        // gets scale 0.5 and is centred with 250 px above and below.
        val scale = minOf(1f, width.toFloat() / b.width, height.toFloat() / b.height)
        bitmapMatrix.setScale(scale, scale)
        bitmapMatrix.postTranslate((width - b.width * scale) / 2, (height - b.height * scale) / 2)
        placed = true
    }

    override fun onDraw(canvas: Canvas) {
        val b = bitmap ?: return
        // place() is called here and in onTouchEvent, so whichever comes first after layout does
        // the fitting.
        place(b)
        canvas.drawBitmap(b, bitmapMatrix, null)
        if (!inEdit) return
        val c = corners(b)
        val frame = Path()
        frame.moveTo(c[0], c[1])
        // Draws to corners 1 to 3 after starting at corner 0. close() adds the last edge back to
        // corner 0.
        for (i in 1..3) frame.lineTo(c[2 * i], c[2 * i + 1])
        frame.close()
        canvas.drawPath(frame, framePaint)
        canvas.drawCircle(c[0], c[1], handleRadius, handlePaint)
        val r = handleRadius / 2
        canvas.drawLine(c[0] - r, c[1] - r, c[0] + r, c[1] + r, crossPaint)
        canvas.drawLine(c[0] - r, c[1] + r, c[0] + r, c[1] - r, crossPaint)
    }

    private fun onBitmap(b: Bitmap, x: Float, y: Float): Boolean {
        val inverse = Matrix()
        // The matrix only ever holds a positive scale and translations, so it always has an
        // inverse.
        bitmapMatrix.invert(inverse)
        val point = floatArrayOf(x, y)
        inverse.mapPoints(point)
        // Points on the edges count as on the bitmap.
        return point[0] >= 0 && point[1] >= 0 && point[0] <= b.width && point[1] <= b.height
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val b = bitmap ?: return false
        place(b)
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val c = corners(b)
                // The handle is tested before the bitmap, so where the two overlap a touch deletes
                // the sticker instead of dragging it.
                if (inEdit && Math.hypot((x - c[0]).toDouble(), (y - c[1]).toDouble()) <= handleRadius) {
                    listener?.onDelete()
                    return true
                }
                // Returning false on DOWN passes the touch to the views below, and this view then
                // gets no MOVE events for that gesture.
                if (!onBitmap(b, x, y)) return false
                if (!inEdit) {
                    listener?.onSelect(this)
                    listener?.onTop(this)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves by the step since the last event. DOWN sets lastX and lastY, so the first
                // step starts from the touch point.
                bitmapMatrix.postTranslate(x - lastX, y - lastY)
                invalidate()
            }
        }
        lastX = x
        lastY = y
        return true
    }
}
