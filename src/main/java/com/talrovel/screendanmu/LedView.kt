/*
 * Renders a string as an LED dot-matrix image and draws it turned a quarter turn inside a view as
 * wide as the screen. Each change of text, size, colour or dot radius calls refreshLedBitmap. On a
 * worker thread, refreshLedBitmap draws the text into a screen-tall bitmap with fromText, then
 * resamples it with generateLedBitmap onto a grid of dots laid out by measurePoint. Each dot takes
 * its colour from isInRange, which samples five points of the source and averages them. The new
 * bitmap replaces drawBitmap under a lock, and the UI thread then recycles the old one and asks
 * for layout and a redraw.
 */
package com.talrovel.screendanmu

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils

class LedView : View, IDanmuView {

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

    /**
     * No constructor sets this, but onMeasure calls it, so setLedViewListener must run before the
     * view is first measured or the access throws.
     */
    lateinit var listener: LedViewListener

    fun setLedViewListener(listener: LedViewListener) {
        this.listener = listener
    }

    private val mPaint = Paint()

    /**
     * When non-zero, this replaces the sampled colour of every lit dot in generateLedBitmap; at 0
     * each dot keeps the colour averaged from the source text.
     */
    private var ledColor :Int = 0

    private var ledRadius = DanmuConfig.ledRadius
    private var ledSpace = DanmuConfig.ledSpace

    /**
     * Picks the dot shape by matching LED_TYPE_CIRCLE, LED_TYPE_SQUARE or LED_TYPE_DRAWABLE; the
     * default draws squares, and any other value draws no dots at all.
     */
    var ledType = "2"

    /**
     * Used only by the drawable dot type; while it is null, that type leaves every dot blank.
     */
    private var customLedLightDrawable: Drawable? = null

    /**
     * These keep the last size from onMeasure as floats, so onDraw can rotate about the view's
     * centre.
     */
    private var measuredWidth = 0f
    private var measuredHeight = 0f

    private var danmuTextSize = DanmuConfig.textSize
    /**
     * Fixed at the text value, so the ledColor override applies whenever ledColor is non-zero.
     */
    private val contentType = "1"

    private var danmuText = "LED"
    /**
     * A colour string that fromText passes to Color.parseColor, so it must be in a form that call
     * accepts.
     */
    private var textColor = DanmuConfig.defaultTextColor


    private fun init(attributeSet: AttributeSet?, defStyleAttr: Int) {
        // Set up the default paint
        mPaint.style = Paint.Style.FILL

        mPaint.textSize = danmuTextSize
    }

    /**
     * Written only inside the lock in refreshLedBitmap; it is null until the first build finishes,
     * and until then onDraw draws nothing.
     */
    private var drawBitmap: Bitmap? = null

    /**
     * Scratch rectangle for text bounds, filled by both onMeasure and fromText.
     */
    private var textRect = Rect()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mPaint.getTextBounds(danmuText, 0, danmuText.length, textRect)
        val fontMetrics = mPaint.fontMetrics
        val screenWidth = ScreenUtils.getScreenWidth()
        // The height is the font descent plus the text's width, not its height, because the text
        // is shown rotated and its length runs down the view. For example, text 200 px wide with a
        // descent of 10 gives a height of 210.
        val textHeight = fontMetrics.descent.toInt() + textRect.width()
        measuredWidth = screenWidth.toFloat()
        measuredHeight = textHeight.toFloat()
        setMeasuredDimension(
            screenWidth,
            textHeight
        )
        listener.onMeasured(screenWidth, textHeight)
    }


    override fun resetTextSize(textSize: Float) {
        this.danmuTextSize = textSize
        mPaint.textSize = textSize
        // The paint size is set here as well, so the next onMeasure uses it before the rebuilt
        // bitmap arrives.
        refreshLedBitmap()
    }

    override fun resetDanmu(text: String) {
        this.danmuText = text
        refreshLedBitmap()
    }


    override fun resetTextColor(color: String) {
        this.textColor = color
        refreshLedBitmap()
    }

    // LED dots have no colour gradient, so there is no colour time to apply.
    override fun resetColorTime(time: Long) {
    }

    fun refreshLedBitmap(){
        Thread{
            // The bitmap is built off the UI thread, then layout is requested on the UI thread.
            // The view's context must be an Activity or the cast throws.
            // One build at a time, as builds share mPaint and circlePoint.
            val oldBitmap = synchronized(this) { drawBitmap.also { drawBitmap = generateLedBitmap(fromText(danmuTextSize, danmuText)) } }
            (context as Activity).runOnUiThread {
                // The replaced bitmap is recycled here, as onDraw may use it until the swap.
                oldBitmap?.recycle()
                // A new text or size can change the view's height, so layout runs onMeasure again.
                requestLayout()
                // The size may be unchanged, so the new bitmap is drawn on request.
                invalidate()
            }
        }.start()
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (drawBitmap != null) {
            LogUtils.i("draw led bitmap size: ${drawBitmap!!.byteCount}")
            // Turns the canvas a quarter turn about the view's centre, so the bitmap's height runs
            // along the view's width.
            canvas?.rotate(90f, measuredWidth / 2, measuredHeight / 2)
            // Shifts the bitmap so it stays centred after the turn. For a 1080 x 210 view, w is
            // -870 and the bitmap is drawn at x = 435.
            val w = measuredHeight - measuredWidth
            try {
                canvas?.drawBitmap(drawBitmap!!, 0f - w / 2, 0f, mPaint)
            }catch (e: Exception){
                LogUtils.i("draw led error ${e.message}")
                // A failed draw is reported to the user as text that is too long, asking them to
                // use fewer characters.
                ToastUtils.showShort("文本过长，请减少文字")
            }


            canvas?.rotate(0f, measuredWidth / 2, measuredHeight / 2)
        }

    }

    /**
     * Draws the text in textColor into a bitmap as wide as the text and as tall as the screen;
     * this is the source that generateLedBitmap samples.
     */
    fun fromText(textSize: Float, text: String): Bitmap {
        mPaint.textSize = textSize
        mPaint.getTextBounds(danmuText, 0, danmuText.length, textRect)
        mPaint.color = Color.parseColor(textColor)
        // Empty text has no width, and a bitmap needs at least one pixel.
        val bitmap =
            Bitmap.createBitmap(textRect.width().coerceAtLeast(1), ScreenUtils.getScreenHeight(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val fontMetrics = mPaint.fontMetrics
        // Both locals repeat the view size from onMeasure, descent plus text width, and serve only
        // to place the text; start comes out near half the descent, which the x argument below
        // cancels.
        val measuredWidth = fontMetrics.descent.toInt() + textRect.width()
        val measuredHeight = fontMetrics.descent.toInt() + textRect.width()
        val start = measuredWidth / 2f - textRect.width() / 2f
        // For example, text of 200 x 40 px with descent 10 and ascent -38 gives baseLineY 85 and a
        // drawn baseline of 85 + 38 - 5 = 118.
        val baseLineY = measuredHeight / 2f - textRect.height() / 2f

        canvas.drawText(
            text,
            start - fontMetrics.descent / 2,
            baseLineY - fontMetrics.ascent - fontMetrics.descent / 2,
            mPaint
        )




        canvas.save()
        return bitmap
    }

    /**
     * Dot centres for the current build. measurePoint rebuilds them and generateLedBitmap reads
     * them, both under the lock in refreshLedBitmap.
     */
    private var circlePoint = ArrayList<Point>()

    /**
     * 根据传入图片尺寸分配坐标
     */
    private fun measurePoint(width: Int, height: Int) {
        circlePoint.clear()
        // Dots sit on a square grid whose pitch is twice startX in both directions. For example,
        // ledRadius 4 and ledSpace 2 give centres at 5, 15, 25 and so on, with 2 px between dot
        // edges.
        val startX = ledRadius + (ledSpace / 2)
        val startY = ledRadius + (ledSpace / 2)

        var x = startX
        // The do-while adds at least one column and one row even when the image is smaller than
        // one step, and a centre may fall exactly on the width or height.
        do {
            var y = startY

            do {
                circlePoint.add(Point(x, y))
                y += (2 * startY)
            } while (y <= height)
            x += (2 * startX)
        } while (x <= width)
    }


    /**
     * Samples the pixel ledRadius to the left of the dot centre; a position out of range or a
     * fully transparent pixel returns 0, which isInRange counts as unlit.
     */
    private fun isInCircleLeft(bitmap: Bitmap, x: Int, y: Int): Int {
        if (x - ledRadius > 0 && x - ledRadius < bitmap.width && y > 0 && y < bitmap.height) {
            val pixel = bitmap.getPixel(x - ledRadius, y)
            if (pixel != 0) {
                return pixel
            }
        }
        return 0
    }

    /**
     * Same as isInCircleLeft, but it samples ledRadius above the centre.
     */
    private fun isInCircleTop(bitmap: Bitmap, x: Int, y: Int): Int {
        if (y - ledRadius > 0 && y - ledRadius < bitmap.height && x > 0 && x < bitmap.width) {
            val pixel = bitmap.getPixel(x, y - ledRadius)
            if (pixel != 0) {
                return pixel
            }
        }
        return 0
    }

    /**
     * Samples ledRadius to the right of the centre.
     */
    private fun isInCircleRight(bitmap: Bitmap, x: Int, y: Int): Int {
        if (x + ledRadius > 0 && x + ledRadius < bitmap.width && y > 0 && y < bitmap.height) {
            val pixel = bitmap.getPixel(x + ledRadius, y)
            if (pixel != 0) {
                return pixel
            }
        }
        return 0
    }

    /**
     * Samples ledRadius below the centre.
     */
    private fun isInCircleBottom(bitmap: Bitmap, x: Int, y: Int): Int {
        if (y + ledRadius > 0 && y + ledRadius < bitmap.height && x > 0 && x < bitmap.width) {
            val pixel = bitmap.getPixel(x, y + ledRadius)
            if (pixel != 0) {
                return pixel
            }
        }
        return 0
    }

    /**
     * Samples the centre pixel itself.
     */
    private fun isInCircleCenter(bitmap: Bitmap, x: Int, y: Int): Int {
        if (y > 0 && y < bitmap.height && x > 0 && x < bitmap.width) {
            val pixel = bitmap.getPixel(x, y)
            if (pixel != 0) {
                return pixel
            }
        }
        return 0
    }

    /**
     * 判断是否在圆内
     *
     */
    private fun isInRange(
        bitmap: Bitmap?,
        x: Int,
        y: Int
    ): Int {
        // A dot counts as lit only when at least two of its five samples are non-zero, so single
        // stray pixels are dropped.
        if (bitmap == null)
            return 0
        //上下左右中
        val left = isInCircleLeft(bitmap, x, y)
        val top = isInCircleTop(bitmap, x, y)
        val right = isInCircleRight(bitmap, x, y)
        val bottom = isInCircleBottom(bitmap, x, y)
        val center = isInCircleCenter(bitmap, x, y)
        var count = 0
        if (left != 0) count++
        if (top != 0) count++
        if (right != 0) count++
        if (bottom != 0) count++
        if (center != 0) count++

        if (count >= 2) {
            // Each channel is summed over all five samples and divided by five, with unlit samples
            // adding zero, so partly covered dots come out darker. For example, two pure-red hits
            // give red 510 / 5 = 102, that is 0xFF660000.
            val a = 255
            val r = (Color.red(left) + Color.red(top) + Color.red(right) + Color.red(bottom) + Color.red(center)) / 5
            val g = (Color.green(left) + Color.green(top) + Color.green(right) + Color.green(bottom) + Color.green(center)) / 5
            val b = (Color.blue(left) + Color.blue(top) + Color.blue(right) + Color.blue(bottom) + Color.blue(center)) / 5
            return Color.argb(a, r, g, b)
        } else {
            return 0
        }
    }

    fun setDanmuText(text: String) {
        this.danmuText = text
        refreshLedBitmap()
    }

    fun setLedRadius(size: Int) {
        this.ledRadius = size
        // The radius also sets the grid pitch in measurePoint, so the whole dot layout is rebuilt.
        refreshLedBitmap()
    }

    /*******************************************************************************************
     *                                         点阵定义                                         *
     *******************************************************************************************/

    val LED_TYPE_CIRCLE = "1"
    /**
     * ledType is compared with these strings by value.
     */
    val LED_TYPE_SQUARE = "2"
    val LED_TYPE_DRAWABLE = "3"

    /*******************************************************************************************
     *                                         内容类型                                         *
     *******************************************************************************************/
    val CONTENT_TYPE_TEXT = "1"
    val CONTENT_TYPE_IMAGE = "2"

    /**
     * The output has the source's size; with rect set, the background is filled black first,
     * otherwise unlit areas stay transparent.
     */
    private fun generateLedBitmap(src: Bitmap, rect: Boolean = false): Bitmap {
        measurePoint(src.width, src.height)

        val ledBitmap = Bitmap.createBitmap(
            src.width,
            src.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(ledBitmap)

        // Black is only for the optional background; each lit dot sets its own colour below.
        mPaint.color = Color.parseColor("#000000")
        if (rect)
            canvas.drawRect(0f, 0f, src.width.toFloat(), src.height.toFloat(), mPaint)
        val iterator = circlePoint.iterator()

        while (iterator.hasNext()) {
            val point = iterator.next()
            var currentPixelColor = isInRange(
                src, point.x, point.y
            )
            if (currentPixelColor != 0) {
                currentPixelColor = if(ledColor !=0 && contentType !=CONTENT_TYPE_IMAGE) ledColor else currentPixelColor
                mPaint.color = currentPixelColor

                if(LED_TYPE_CIRCLE == ledType){
                    canvas.drawCircle(
                        point.x.toFloat(),
                        point.y.toFloat(),
                        ledRadius.toFloat(),
                        mPaint
                    )
                }else if(LED_TYPE_SQUARE == ledType){
                    // Square dots are 2 × ledRadius on each side, centred on the grid point.
                    canvas.drawRect((point.x - ledRadius).toFloat(),
                        (point.y - ledRadius).toFloat(),
                        (point.x + ledRadius).toFloat(),
                        (point.y + ledRadius).toFloat(),
                        mPaint)
                }else if(LED_TYPE_DRAWABLE == ledType){
                    // Drawable dots are stretched to the same square bounds.
                    customLedLightDrawable?.setBounds(point.x-ledRadius, point.y-ledRadius, point.x+ledRadius, point.y+ledRadius)
                    customLedLightDrawable?.draw(canvas)
                }
            }
        }

        return ledBitmap
    }
}
