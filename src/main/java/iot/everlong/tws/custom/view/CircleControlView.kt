/*
 * Draws and edits one value in the range mMin..mMax. The setters clamp the value and redraw;
 * onDraw places the ticks and the pointer through angleOf; touch maps a finger's angle back to a
 * value. Screen angles grow clockwise because y points down. The scale therefore starts at 135°
 * with mMin at the lower left and spans 270° to mMax at the lower right. The listener hears only
 * changes made by touch, not those from setCurrentValue.
 */
package iot.everlong.tws.custom.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Circular gain control: a 270° scale from min (lower left) to max (lower right) around an outer
 * circle, a pointer at the current value, and the title and value in the middle. Dragging around
 * the circle moves the value in steps of 0.1 and reports each change.
 */
class CircleControlView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    fun interface OnValueChangeListener {
        fun onChange(value: Float)
    }

    private var mTitle = ""
    private var mMin = 0
    private var mMax = 10
    private var mValue = 0f
    private var mListener: OnValueChangeListener? = null
    private val mCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mScalePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 3f; color = Color.GRAY }
    private val mPointerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 8f; color = Color.parseColor("#1E63C8") }
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textAlign = Paint.Align.CENTER }

    fun setTitleText(title: String) {
        mTitle = title
        invalidate()
    }

    fun setControlInfo(min: Int, max: Int) {
        mMin = min
        mMax = max
        // The current value is kept inside the new range: with 0..10 and a value of 12, it becomes
        // 10. A min above max makes coerceIn throw IllegalArgumentException.
        mValue = mValue.coerceIn(min.toFloat(), max.toFloat())
        invalidate()
    }

    fun setCurrentValue(value: Float) {
        mValue = value.coerceIn(mMin.toFloat(), mMax.toFloat())
        invalidate()
    }

    fun getCurrentValue() = mValue

    fun setOnValueChangeListener(listener: OnValueChangeListener) {
        mListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for a 160dp square, for example 480 px at density 3, unless the parent's measure
        // spec fixes or caps the size.
        val size = (160 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    private fun angleOf(value: Float): Double {
        // With 0..10 and a value of 5, the fraction is 0.5, giving 135+135=270°, straight up.
        // Equal bounds put every value at the start instead of dividing by zero.
        val fraction = if (mMax == mMin) 0f else (value - mMin) / (mMax - mMin)
        return Math.toRadians(135.0 + 270.0 * fraction)
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val radius = min(cx, cy) - CircleControlViewScaleHeight()
        mCirclePaint.color = CircleControlViewOutCircleColor()
        canvas.drawCircle(cx, cy, radius, mCirclePaint)
        // One tick per unit of range: 0..10 gives 11 ticks, 27° apart. A zero range still draws
        // two ticks at the same spot.
        val steps = (mMax - mMin).coerceAtLeast(1)
        for (i in 0..steps) {
            val a = angleOf(mMin + i.toFloat() * (mMax - mMin) / steps)
            val inner = radius - CircleControlViewScaleHeight()
            canvas.drawLine(
                cx + inner * cos(a).toFloat(), cy + inner * sin(a).toFloat(),
                cx + radius * cos(a).toFloat(), cy + radius * sin(a).toFloat(), mScalePaint
            )
        }
        val a = angleOf(mValue)
        canvas.drawLine(cx, cy, cx + radius * 0.8f * cos(a).toFloat(), cy + radius * 0.8f * sin(a).toFloat(), mPointerPaint)
        mTextPaint.textSize = radius / 5
        canvas.drawText(mTitle, cx, cy - radius / 3, mTextPaint)
        // Shows one decimal: 3.14 gives 31.4, rounds to 31 and prints 3.1.
        canvas.drawText(((mValue * 10).roundToInt() / 10f).toString(), cx, cy + radius / 2, mTextPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            // Stops a scrolling parent from taking over the drag once the finger is down.
            MotionEvent.ACTION_DOWN -> parent?.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // Angle measured clockwise from the scale's start at 135°, 0..360.
                var deg = Math.toDegrees(atan2((event.y - height / 2f).toDouble(), (event.x - width / 2f).toDouble())) - 135
                if (deg < 0) deg += 360
                // The 90° gap at the bottom is split between the ends. Past 270 and up to 315
                // snaps to max, and beyond that snaps to min. A finger straight below the centre
                // gives atan2 90°, then -45, then 315, which lands on min.
                if (deg > 270) deg = if (deg < 315) 270.0 else 0.0
                // deg stays within 0..270, so the value lands inside min..max in 0.1 steps. For
                // example, 0..10 at 135° gives 5.0.
                val value = ((mMin + (mMax - mMin) * deg / 270) * 10).roundToInt() / 10f
                // Moves that stay within the same 0.1 step neither redraw nor notify.
                if (value != mValue) {
                    mValue = value
                    invalidate()
                    mListener?.onChange(value)
                }
            }
        }
        // Every event counts as handled, so the gesture's later moves and its up keep coming here.
        // A disabled view returns false above instead.
        return true
    }
}
