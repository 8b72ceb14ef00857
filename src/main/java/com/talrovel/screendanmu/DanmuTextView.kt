/*
 * Draws one danmu string in a custom View, either horizontally or turned 90 degrees, and
 * implements IDanmuView so the DanmuParameter setters can restyle it. onMeasure sizes the view
 * from the text bounds of mPaint, swapping the two sides when rotated, and reports the size to the
 * listener. When colorful drawing is on, each draw installs a fresh gradient shader, shifts it
 * through textMatrix and schedules the next redraw after a delay, so the gradient keeps scrolling.
 * The reverse, fixed-size and blur flags are read when the text or size is set or when a frame is
 * drawn.
 */
package com.talrovel.screendanmu

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils

class DanmuTextView : View, IDanmuView {
    private var screenWidth = 0
    private var screenHeight = 0
    private val mPaint = Paint()
    private var danmuText = DanmuConfig.defaultText
    private var textRect = Rect()
    private var isRotate = false
    private var danmuListener: OnDanmuTextViewListener? = null
    private var textMatrix = Matrix()
    private var drawMaskFilter = false
    private var isDanmuReverse = false
    private var drawColorfulText = false
    private var isFixedFontSize = false

    constructor(context: Context) : super(context) {
        init(null, -1)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(attributeSet, -1)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        init(attributeSet, defStyleAttr)
    }

    private fun init(attributeSet: AttributeSet?, defStyleAttr: Int) {
        screenWidth = ScreenUtils.getScreenWidth()
        screenHeight = ScreenUtils.getScreenHeight()

        // When the attributes are absent, rotation defaults to true and the fixed font size to
        // false.
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.DanmuTextView)

        isRotate = array.getBoolean(R.styleable.DanmuTextView_danmu_rotate, true)
        isFixedFontSize = array.getBoolean(R.styleable.DanmuTextView_danmu_font_size, false)

        array.recycle()

        // The view has not been laid out yet, so width is 0 here; colorfulTimeImpl replaces this
        // gradient before the field is read.
        colorfulLinearGradient = LinearGradient(
            0f, 0f, width.toFloat(), 0f,
            intArrayOf(Color.BLUE, Color.YELLOW, Color.RED, Color.GREEN), null, Shader.TileMode.CLAMP
        )
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
    }

    fun setOnDanmuListener(listener: OnDanmuTextViewListener) {
        danmuListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // getTextBounds gives tight ink bounds, so descent is added to avoid clipping glyph tails.
        mPaint.getTextBounds(danmuText, 0, danmuText.length, textRect)
        val fontMetrics = mPaint.fontMetrics
        // In both branches the listener gets the length along the text first and the thickness
        // second; only the measured view dimensions are swapped.
        if (isRotate) {
            val textWidth =
                textRect.height() + fontMetrics.descent.toInt()
            val textHeight =
                textRect.width() + fontMetrics.descent.toInt()

            danmuListener?.onMeasured(textHeight, textWidth)
            setMeasuredDimension(textWidth, textHeight)
        } else {
            val textWidth =
                textRect.width() + fontMetrics.descent.toInt()
            val textHeight =
                textRect.height()

            danmuListener?.onMeasured(textWidth, textHeight)
            setMeasuredDimension(
                textWidth,
                textHeight
            )
        }

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawTextImpl(canvas)


    }

    private fun drawRotateText(canvas: Canvas?) {
        val fontMetrics = mPaint.fontMetrics
        if (canvas != null) {
            if (drawColorfulText) {
                colorfulText(true)
            }
            // A 90 degree rotation makes the baseline run down the narrow view instead of across
            // it.
            canvas.rotate(
                90f, textRect.height() / 2f,
                textRect.height() / 2f + fontMetrics.descent / 2f
            )
            canvas.drawText(
                danmuText, 0f - fontMetrics.descent.toInt() / 2,
                (textRect.height() - fontMetrics.descent / 2f),
                mPaint
            )
        }
    }

    private fun drawCommonText(canvas: Canvas?) {
        val fontMetrics = mPaint.fontMetrics
        if (canvas != null) {
            if (drawColorfulText) {
                colorfulText(false)
            }

            // The blur stays on the paint until setMaskFilter(false) clears it, and only the
            // horizontal path applies it.
            if (drawMaskFilter) {
                mPaint.maskFilter = BlurMaskFilter(10f, BlurMaskFilter.Blur.SOLID)
            }
            mPaint.typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD)
            mPaint.style = Paint.Style.FILL_AND_STROKE

            // This baseline centers the ascent-to-descent box. For height 100, ascent -40 and
            // descent 10: 50 + 25 - 10 = 65, so the glyphs span 25 to 75.
            canvas.drawText(
                danmuText, 0f,
                (canvas.height / 2f + ((fontMetrics.descent - fontMetrics.ascent) / 2 - (fontMetrics.descent))),
                mPaint
            )
        }
    }


    private lateinit var colorfulLinearGradient: LinearGradient

    /**
     * Clearing the shader lets the plain mPaint.color show again.
     */
    fun setDrawColorfulText(isDraw: Boolean) {
        drawColorfulText = isDraw
        if (!isDraw) mPaint.shader = null
    }

    private var colorfulLinearColor = intArrayOf(
        Color.BLUE, Color.YELLOW, Color.RED, Color.GREEN
    )

    /**
     * The new colors take effect when colorfulTimeImpl next builds a gradient.
     */
    fun setColorList(colorList: IntArray) {
        colorfulLinearColor = colorList
    }

    override fun resetColorTime(time: Long) {
        colorfulTimeImpl(isRotate, time)
    }

    private fun colorfulTimeImpl(isRotate: Boolean, time: Long) {
        // The gradient spans the view's height when rotated, because the text runs along the
        // height, and 100 pixels past the width otherwise.
        val width = if (isRotate) {
            height
        } else {
            this.width + 100
        }
        val linearGradient =
            LinearGradient(
                0f,
                0f,
                width.toFloat(),
                0f,
                colorfulLinearColor,
                null,
                Shader.TileMode.MIRROR
            )
        colorfulLinearGradient = linearGradient
        mPaint.shader =
            linearGradient

        // Each call moves the gradient by a thirtieth of the span, using integer division. For a
        // span of 300 it steps by 10, and once it passes 300 it wraps to -150.
        textTranslate += (width / 30)
        if (textTranslate > width) {
            textTranslate = -(width / 2)
        }

        textMatrix.setTranslate(textTranslate.toFloat(), 0f)
        colorfulLinearGradient.setLocalMatrix(textMatrix)
        // The delayed redraw reaches onDraw, which calls colorfulText again, so the animation
        // repeats for as long as drawColorfulText stays true.
        postInvalidateDelayed(time)
    }

    /**
     * The offset persists between calls, so each frame continues from the previous position.
     */
    private var textTranslate = 0

    private fun colorfulText(isRotate: Boolean) {
        // Reading colorTime on every frame means a changed value applies from the next frame.
        colorfulTimeImpl(isRotate, DanmuParameter.colorTime)
    }


    private fun drawTextImpl(canvas: Canvas?) {
        if (isRotate) {
            drawRotateText(canvas)
        } else {
            drawCommonText(canvas)
        }
    }

    fun initDanmuText(
        text: String,
        size: Float,
        color: String
    ) {
        // The stored text is already reversed when the flag is set, so resetReverseText only needs
        // to flip it on a change.
        danmuText = text
        if (isDanmuReverse) {
            danmuText = text.reversed()
        }


        // A fixed font size overrides the requested size.
        if (isFixedFontSize) {
            mPaint.textSize = DanmuConfig.smallTextSize
        } else {
            mPaint.textSize = size
        }
        // Color.parseColor throws for a string it cannot parse.
        mPaint.color = Color.parseColor(color)

        // New text changes the bounds, so the view must be measured again.
        requestLayout()
        postInvalidate()
    }

    override fun resetTextColor(color: String) {
        mPaint.color = Color.parseColor(color)
        //刷新
        postInvalidate()
    }

    override fun resetTextSize(size: Float) {
        LogUtils.i("reset text size $size")
        if (isFixedFontSize) {
            mPaint.textSize = DanmuConfig.smallTextSize
        } else {
            mPaint.textSize = size
        }
        //刷新
        requestLayout()
    }

    fun setMaskFilter(isDraw: Boolean) {
        drawMaskFilter = isDraw
        if (!isDraw) mPaint.maskFilter = null
    }

    fun resetReverseText(isReverse: Boolean) {
        // The text is flipped only when the flag changes, so repeated calls with the same value do
        // not flip "abc" back and forth.
        if (isReverse != isDanmuReverse) danmuText = danmuText.reversed()
        isDanmuReverse = isReverse

        //刷新
        requestLayout()
        postInvalidate()
    }

    override fun resetDanmu(danmu: String) {
        LogUtils.i("reset danmu $danmu")
        danmuText = danmu
        // This keeps new text consistent with the current reverse flag, as initDanmuText does.
        if (isDanmuReverse) {
            danmuText = danmu.reversed()
        }
        requestLayout()
        // Text of the same size needs no layout change, so it is redrawn on request.
        postInvalidate()
    }

    private fun blingText() {

    }
}
