/*
 * Draws a horizontal progress bar with a percentage label over it, in a single View. onMeasure
 * defaults to 250×20 dp, and onSizeChanged fixes the background rectangle to the final size.
 * setProgress stores a percent value and invalidates. onDraw must draw the fill before the text,
 * because drawProgressColor writes mProgressRectF and drawProgressText then places the label from
 * that rectangle.
 */
package iot.everlong.tws.upgrade.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

class UpgradeProgressView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defaultStyle: Int = 0) : View(context, attrs, defaultStyle) {

    /**
     * Sizes are given in dp and turned into pixels through getAdapterSize.
     */
    private val mDefaultWidth: Int by lazy { getAdapterSize(250).toInt() }
    private val mDefaultHeight: Int by lazy { getAdapterSize(20).toInt() }
    /**
     * Treated as a percent: the fill is width × progress / 100 and the label shows its integer
     * part.
     */
    private var mProgress: Float = 0f
    private val mInnerMargin: Float by lazy { getAdapterSize(5) }
    private var mProgressPaint: Paint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.FILL
            strokeWidth = getProgressHeight().toFloat()
        }

    private var mBgRectF: RectF = RectF()
    private var mProgressRectF: RectF = RectF()


    private var mProgressBgColor: Int = Color.parseColor("#888888")
    private val mDisplayRect: Rect = Rect()

    private var mProgressTextPaint: Paint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = Color.WHITE
            textAlign = Paint.Align.RIGHT
            textSize = getAdapterSize(11)
        }

    private var mProgressStartColor : Int = Color.parseColor("#FFBF00")

    /**
     * Captured once from the 11 dp text paint; the text size is never changed afterwards.
     */
    private val mFontMetrics = mProgressTextPaint.fontMetrics

    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) return
        drawProgressColor(canvas)
        drawProgressText(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            measureDimension(mDefaultWidth, widthMeasureSpec),
            measureDimension(mDefaultHeight, heightMeasureSpec)
        )
    }

    /**
     * AT_MOST caps the default at the offered size. EXACTLY takes the offered size. UNSPECIFIED
     * keeps the default.
     */
    private fun measureDimension(defaultSize: Int, measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        var result = defaultSize
        when (specMode) {
            MeasureSpec.AT_MOST -> {
                result = defaultSize.coerceAtMost(specSize)
            }
            MeasureSpec.EXACTLY -> {
                result = specSize
            }
            MeasureSpec.UNSPECIFIED -> {

            }
        }
        return result
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        measureProgressPath(w, h)
        invalidate()
    }

    private fun measureProgressPath(w: Int, h: Int) {
        // The rectangle is inset by mInnerMargin on the left, right and bottom but not the top.
        mBgRectF.set(mInnerMargin, 0f, w - mInnerMargin, h - mInnerMargin)
    }

    private fun drawProgressColor(canvas: Canvas) {
        mProgressPaint.color = mProgressBgColor
        canvas.drawRoundRect(mBgRectF, height.toFloat(), height.toFloat(), mProgressPaint)
        mProgressPaint.color = mProgressStartColor
        // Example with width 750, height 60 and margin 15: progress 40 gives 300; progress 2 gives
        // 15. 15 ≤ 15 + 30, so right becomes 45.015, keeping a visible rounded stub. The check
        // reads left from the previous draw, which is 0 before the first set.
        val progressWidth = width * (mProgress / 100)
        var progressRight = progressWidth
        if (progressWidth <= mProgressRectF.left + (height shr 1)) {
            progressRight = mProgressRectF.left + (height shr 1) + progressWidth / 1000f
        }
        mProgressRectF.set(
            mInnerMargin,
            0f,
            progressRight.coerceAtMost(width - mInnerMargin),
            height - mInnerMargin
        )
        // Zero or negative progress draws no fill, but mProgressRectF is still updated for the
        // label.
        if (progressWidth > 0) {
            canvas.drawRoundRect(mProgressRectF, height.toFloat(), height.toFloat(), mProgressPaint)
        }
    }

    private fun drawProgressText(canvas: Canvas) {
        var x = 0f
        val txt = "${mProgress.toInt()}%"
        mProgressTextPaint.getTextBounds(txt, 0, txt.length, mDisplayRect)

        // 剩余空间太小
        if (mProgressRectF.right < height + mDisplayRect.width() + getAdapterSize(11)) {
            mProgressTextPaint.textAlign = Paint.Align.LEFT
            x = mProgressRectF.left + getAdapterSize(2)
        } else {
            mProgressTextPaint.textAlign = Paint.Align.RIGHT
            x = mProgressRectF.right - getAdapterSize(11)
        }

        // The baseline offset (bottom − ascent)/2 − bottom centres the glyph box on half the fill
        // height; ascent is negative.
        canvas.drawText(
            txt,
            x, (mProgressRectF.bottom / 2) + ((mFontMetrics.bottom - mFontMetrics.ascent) / 2 - mFontMetrics.bottom),
            mProgressTextPaint
        )
    }

    /**
     * No clamping is done here: values over 100 are capped only when drawn, and the label shows
     * the raw number.
     */
    fun setProgress(progress: Float) {
        this.mProgress = progress
        invalidate()
    }

    private fun getProgressHeight() = getAdapterSize(16).toInt()

    /**
     * Converts dp to pixels using the display density.
     */
    private fun getAdapterSize(size: Int) = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        size.toFloat(),
        resources.displayMetrics
    )

}
