package com.talrovel.screendanmu

import android.graphics.Bitmap
import android.graphics.Color
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LedScreenTest : AppTest() {
    private lateinit var screen: LedViewActivity
    private val led get() = screen.findViewById<LedView>(R.id.ledView)

    /** What the screen shows once the LED bitmaps are built and the text has scrolled into view. */
    private fun shown(): Bitmap {
        settle()
        var frames = 0
        while (led.translationX !in -600f..0f && frames++ < 100) idle(200)
        return capture(screen)
    }

    @Test
    fun textScrollsSidewaysAsDotsOverTheDotBackgroundAndThePanelChangesIt() {
        screen = open(R.id.fab_led)
        val dots = shown()
        val x = led.translationX
        idle(500)
        assertNotEquals(x, led.translationX)
        assertEquals(0f, led.translationY)
        assertTrue(dots.has(Color.WHITE))
        assertTrue(dots.has(Color.parseColor(DanmuConfig.defaultLedBackground)))

        click(screen, R.id.fl_container)
        val height = led.height
        screen.findViewById<EditText>(R.id.et_danmu).setText("屏幕弹幕")
        click(screen, R.id.btn_send)
        assertEquals("屏幕弹幕", DanmuParameter.text)
        tapRow(screen, R.id.rv_font_color, 2)
        tapRow(screen, R.id.rv_background_color, 4)
        click(screen, R.id.tv_cancel)
        val changed = shown()
        assertTrue(led.height > height)
        assertTrue(changed.has(Color.RED))
        assertFalse(changed.has(Color.WHITE))
        assertTrue(changed.has(Color.BLUE))
        assertFalse(changed.has(Color.parseColor(DanmuConfig.defaultLedBackground)))

        val longer = led.height
        click(screen, R.id.fl_container)
        click(screen, R.id.btn_small)
        settle()
        assertTrue(led.height < longer)
    }

    @Test
    fun aSingleColourBackgroundIsSquareDotsOfThatColourOnBlackGaps() {
        val dots = LedViewUtils.INSTANCE.getSingleColorBitmap("#ff0000", 100, 60)
        // dot centres sit on a grid of pitch 2 * start; each dot reaches ledRadius either side
        val start = DanmuConfig.ledRadius + DanmuConfig.ledSpace / 2
        assertEquals(Color.RED, dots.getPixel(start, start))
        assertEquals(Color.RED, dots.getPixel(3 * start + DanmuConfig.ledRadius - 1, start))
        assertEquals(Color.BLACK, dots.getPixel(2 * start, start))
        assertEquals(Color.BLACK, dots.getPixel(start, 2 * start))
    }
}
