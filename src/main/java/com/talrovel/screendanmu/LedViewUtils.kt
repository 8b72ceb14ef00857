/*
 * Turns a solid color into a screen-sized bitmap of LED-style dots. getSingleColorBitmap fills a
 * source bitmap, then generateLedBitmap paints a black copy and draws a square at each grid point
 * from measurePoint. Each square's color is the average isInRange takes from five samples around
 * that point. Spacing and dot size come from DanmuConfig.ledRadius and ledSpace, and a nonzero
 * ledColor overrides every sampled color.
 */
package com.talrovel.screendanmu

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point

class LedViewUtils{

    companion object {
        val INSTANCE : LedViewUtils by lazy { LedViewUtils() }
    }

    val LED_TYPE_CIRCLE = 1
    val LED_TYPE_SQUARE = 2
    val LED_TYPE_DRAWABLE = 3

    /**
     * Fixed to squares, so generateLedBitmap takes the LED_TYPE_SQUARE branch.
     */
    val ledType : Int = LED_TYPE_SQUARE
    /**
     * Zero keeps each dot's sampled color; any other value is used for all dots.
     */
    var ledColor : Int = 0
    val mPaint = Paint()

    /**
     *  fill a bitmap with the given color and turn it into led dots
     * */
    fun getSingleColorBitmap(color : String,width : Int,height : Int): Bitmap{
        val paint = Paint()
        paint.color = Color.parseColor(color)
        val bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawRect(0f,0f,width.toFloat(),height.toFloat(),paint)
        canvas.save()
        return generateLedBitmap(bitmap, true)
    }

    /**
     * generate small color led dot bitmap by origin bitmap
     * */
    private fun generateLedBitmap(src : Bitmap,isDrawRect: Boolean) : Bitmap{
        val paint = Paint()
        val points = measurePoint(src.width,src.height)

        // The output starts fully black, so gaps between squares and points without enough samples
        // stay black.
        val bitmap = Bitmap.createBitmap(src.width,src.height,Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        paint.color = Color.parseColor("#000000")
        canvas.drawRect(0f,0f,src.width.toFloat(),src.height.toFloat(),paint)
        points.forEach {
            val dotColor = isInRange(src, it.x, it.y)
            // Skipped when fewer than two samples were usable.
            if(dotColor != Color.TRANSPARENT){
                mPaint.color = if (ledColor != 0) ledColor else dotColor

                when(ledType){
                    LED_TYPE_CIRCLE ->
                        canvas.drawCircle(it.x.toFloat(), it.y.toFloat(), DanmuConfig.ledRadius.toFloat(), mPaint)
                    LED_TYPE_SQUARE -> canvas.drawRect(
                        (it.x - DanmuConfig.ledRadius).toFloat(), (it.y - DanmuConfig.ledRadius).toFloat(), (
                                it.x + DanmuConfig.ledRadius).toFloat(), (it.y + DanmuConfig.ledRadius).toFloat(), mPaint)
                }
            }
        }
        return bitmap
    }

    private fun measurePoint(w : Int,h : Int): List<Point>{
        val points = ArrayList<Point>()
        // The grid step is 2 * startX. With ledRadius 3 and ledSpace 2, startX is 4 and centers
        // fall at 4, 12, 20, leaving 8 - 6 = 2 pixels between squares.
        val startX = DanmuConfig.ledRadius + DanmuConfig.ledSpace / 2
        val startY = startX

        var x = startX
        // Each loop adds a point before testing the bound, so every column has at least one point.
        // A point can also sit exactly on the edge: with h = 20, y takes 4, 12 and 20.
        while(true){
            var y = startY
            while(true){
                points.add(Point(x,y))
                y += 2 * startY
                if(y > h) break
            }
            x += 2 * startX
            if (x > w) break
        }
        return points
    }

    /**
     * check whether leftPoint in circle
     * */
    private fun isInCircleLeft(src : Bitmap,x : Int,y : Int): Int
            = if(x - DanmuConfig.ledRadius > 0 && x - DanmuConfig.ledRadius < src.width && y > 0 && y < src.height){
            // The bounds checks are strict, so a sample in row 0 or column 0 counts as missing,
            // like one past the edge.
            src.getPixel(x - DanmuConfig.ledRadius,y)
    }
    else Color.TRANSPARENT

    /**
     * check whether topPoint in circle
     *
     * */
    private fun isInCircleTop(src : Bitmap,x : Int,y : Int): Int
            = if(y - DanmuConfig.ledRadius > 0 && y - DanmuConfig.ledRadius < src.height && x > 0 && x < src.width){
        src.getPixel(x,y - DanmuConfig.ledRadius)
    }
    else Color.TRANSPARENT

    /**
     * check whether rightPoint in circle
     * */
    private fun isInCircleRight(src : Bitmap,x : Int,y : Int): Int
            = if(x + DanmuConfig.ledRadius > 0 && x + DanmuConfig.ledRadius < src.width && y > 0 && y < src.height){
        src.getPixel(x + DanmuConfig.ledRadius,y)
    }
    else Color.TRANSPARENT

    /**
     * check whether bottomPoint in circle
     * */
    private fun isInCircleBottom(src : Bitmap,x : Int,y : Int): Int
            = if(y + DanmuConfig.ledRadius > 0 && y + DanmuConfig.ledRadius < src.height && x > 0 && x < src.width){
        src.getPixel(x,y + DanmuConfig.ledRadius)
    }
    else Color.TRANSPARENT

    /**
     * check whether centerPoint in circle
     * */
    private fun isInCircleCenter(src : Bitmap,x : Int,y : Int): Int
            = if(y > 0 && y < src.height && x > 0 && x < src.width){
        src.getPixel(x,y)
    }
    else Color.TRANSPARENT

    /**
     * if color in range ,return average color that in range
     * @return point color
     * */
    private fun isInRange(src: Bitmap? , x: Int, y: Int): Int {
        // A sample is missing when it falls outside the bitmap or equals Color.TRANSPARENT (0). A
        // missing sample adds 0 to each sum, so dividing by counter averages only the present
        // ones. Example: y = 20 with height 20 and radius 3 leaves only the top sample inside, so
        // counter is 1 and the result is transparent.
        if(src == null) return Color.TRANSPARENT

        val left = isInCircleLeft(src, x, y)
        val top = isInCircleTop(src, x, y)
        val right = isInCircleRight(src, x, y)
        val bottom = isInCircleBottom(src, x, y)
        val center = isInCircleCenter(src, x, y)
        var counter = 0
        if(left != Color.TRANSPARENT) counter++
        if(top != Color.TRANSPARENT) counter++
        if(right != Color.TRANSPARENT) counter++
        if(bottom != Color.TRANSPARENT) counter++
        if(center != Color.TRANSPARENT) counter++

        if(counter >= 2){
            // Three opaque red samples give alphaSum 765 and redSum 765, and dividing by 3 yields
            // argb(255, 255, 0, 0).
            val alphaSum = Color.alpha(left) + Color.alpha(top) + Color.alpha(right) + Color.alpha(bottom) + Color.alpha(center)
            val redSum = Color.red(left) + Color.red(top) + Color.red(right) + Color.red(bottom) + Color.red(center)
            val greenSum = Color.green(left) + Color.green(top) + Color.green(right) + Color.green(bottom) + Color.green(center)
            val blueSum = Color.blue(left) + Color.blue(top) + Color.blue(right) + Color.blue(bottom) + Color.blue(center)
            return Color.argb(alphaSum / counter,redSum / counter,greenSum / counter,blueSum / counter)
        }
        else return Color.TRANSPARENT
    }


}
