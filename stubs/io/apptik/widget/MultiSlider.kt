// Stand-in for io.apptik.widget.MultiSlider (the served release lacks OnTrackingChangeListener):
// a horizontal slider with two thumbs over [android:min, android:max] (default 0..100), the first
// never above the second. Dragging a thumb reports each new value, and the start and end of a drag.
package io.apptik.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.roundToInt

class MultiSlider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    fun interface OnThumbValueChangeListener {
        fun onValueChanged(multiSlider: MultiSlider?, thumb: Thumb?, thumbIndex: Int, value: Int)
    }

    interface OnTrackingChangeListener {
        fun onStartTrackingTouch(multiSlider: MultiSlider?, thumb: Thumb?, value: Int)
        fun onStopTrackingTouch(multiSlider: MultiSlider?, thumb: Thumb?, value: Int)
    }

    inner class Thumb {
        /** Setting it moves the thumb (kept within the range) without telling the listeners. */
        var value: Int = 0
            set(v) {
                field = v.coerceIn(min, max)
                invalidate()
            }
    }

    private val min: Int
    private val max: Int
    private val thumbs: List<Thumb>
    private var valueListener: OnThumbValueChangeListener? = null
    private var trackingListener: OnTrackingChangeListener? = null
    private var dragged = -1
    private val density = resources.displayMetrics.density
    private val radius = 10 * density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFBDBDBD.toInt(); strokeWidth = 3 * density }
    private val rangePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF3F51B5.toInt(); strokeWidth = 4 * density }

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.max, android.R.attr.min))
        max = a.getInt(0, 100)
        min = a.getInt(1, 0)
        a.recycle()
        // This stub always creates exactly two thumbs. The library takes the thumb count from its
        // thumbNumber attribute instead.
        thumbs = listOf(Thumb(), Thumb())
        thumbs[0].value = min
        thumbs[1].value = max
    }

    fun getThumb(index: Int): Thumb = thumbs[index]

    fun setOnThumbValueChangeListener(listener: OnThumbValueChangeListener?) {
        valueListener = listener
    }

    fun setOnTrackingChangeListener(listener: OnTrackingChangeListener?) {
        trackingListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((3 * radius).toInt() + paddingTop + paddingBottom, heightMeasureSpec))
    }

    private val trackStart get() = paddingLeft + radius
    private val trackEnd get() = width - paddingRight - radius

    private fun xOf(value: Int): Float =
        if (max == min) trackStart else trackStart + (trackEnd - trackStart) * (value - min) / (max - min)

    private fun valueAt(x: Float): Int =
        if (trackEnd <= trackStart) min else (min + (x - trackStart) / (trackEnd - trackStart) * (max - min)).roundToInt()

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        canvas.drawLine(trackStart, y, trackEnd, y, trackPaint)
        canvas.drawLine(xOf(thumbs[0].value), y, xOf(thumbs[1].value), y, rangePaint)
        for (t in thumbs) canvas.drawCircle(xOf(t.value), y, radius, rangePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val d0 = abs(event.x - xOf(thumbs[0].value))
                val d1 = abs(event.x - xOf(thumbs[1].value))
                // Both thumbs on one spot: the one that can still move towards the touch is taken.
                dragged = if (d0 < d1 || (d0 == d1 && event.x < xOf(thumbs[0].value))) 0 else 1
                parent?.requestDisallowInterceptTouchEvent(true)
                trackingListener?.onStartTrackingTouch(this, thumbs[dragged], thumbs[dragged].value)
                moveTo(event.x)
            }
            MotionEvent.ACTION_MOVE -> if (dragged >= 0) moveTo(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragged >= 0) {
                if (event.actionMasked == MotionEvent.ACTION_UP) moveTo(event.x)
                val thumb = thumbs[dragged]
                dragged = -1
                trackingListener?.onStopTrackingTouch(this, thumb, thumb.value)
            }
            else -> return false
        }
        return true
    }

    private fun moveTo(x: Float) {
        val low = if (dragged == 1) thumbs[0].value else min
        val high = if (dragged == 0) thumbs[1].value else max
        val value = valueAt(x).coerceIn(low, high)
        val thumb = thumbs[dragged]
        if (value != thumb.value) {
            thumb.value = value
            valueListener?.onValueChanged(this, thumb, dragged, value)
        }
    }
}
