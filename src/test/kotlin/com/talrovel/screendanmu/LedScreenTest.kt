/*
 * Covers the LED screen. A worker thread builds the LED text and background as dot bitmaps, then
 * hands them to the main thread, and the dot text scrolls sideways. Each test opens the screen
 * from the main screen's LED button and calls settle before reading the view, so the built bitmaps
 * are in place. The panel's text, colour, size and centring controls trigger rebuilds. The tests
 * check the captured or directly drawn pixels against the expected colours, sizes and positions.
 */
package com.talrovel.screendanmu

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LedScreenTest : AppTest() {
    private lateinit var screen: LedViewActivity
    private val led get() = screen.findViewById<LedView>(R.id.ledView)

    /** What the screen shows once the LED bitmaps are built and the text has scrolled into view. */
    private fun shown(): Bitmap {
        settle()
        var frames = 0
        // The clock advances in 200 ms steps until the text sits between -600 and 0. The counter
        // stops after 100 steps, so a scroll that never arrives does not hang the test.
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
        // By default the dots are white on the default LED background colour.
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
        // After red text on a blue background, no white dots or default background remain.
        assertTrue(led.height > height)
        assertTrue(changed.has(Color.RED))
        assertFalse(changed.has(Color.WHITE))
        assertTrue(changed.has(Color.BLUE))
        assertFalse(changed.has(Color.parseColor(DanmuConfig.defaultLedBackground)))

        val longer = led.height
        click(screen, R.id.fl_container)
        // A smaller size rebuilds the dots, and the view comes out shorter.
        click(screen, R.id.btn_small)
        settle()
        assertTrue(led.height < longer)
    }

    /** What the LED view itself draws, wherever it has scrolled to. */
    private fun ledPixels() = Bitmap.createBitmap(led.width, led.height, Bitmap.Config.ARGB_8888).also { led.draw(Canvas(it)) }

    @Test
    fun whileARebuildRunsTheShownDotsStayDrawableThenTheNewOnesAreDrawnAndEmptyTextShowsNone() {
        screen = open(R.id.fab_led)
        settle()
        // The private dot list is read by reflection; its size is the number of dots.
        val points = LedView::class.java.getDeclaredField("circlePoint").apply { isAccessible = true }
        val grid = (points.get(led) as List<*>).size
        click(screen, R.id.fl_container)
        // Pausing the scroll means any redraw after the flag is cleared comes from the rebuild.
        click(screen, R.id.btn_pause)
        shadowOf(led).clearWasInvalidated()
        // a new text colour keeps the size; the screen goes on drawing while the dots are rebuilt
        screen.findViewById<RecyclerView>(R.id.rv_font_color).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // While the worker thread still runs, the view is drawn again and again; each draw must
        // succeed with the old dots.
        while (Thread.getAllStackTraces().keys.any { it.name.startsWith("Thread-") }) ledPixels()
        settle()
        // No toast appears during the rebuild, the view is redrawn, the new colour shows, and the
        // dot count is unchanged.
        assertNull(toastText())
        assertTrue(shadowOf(led).wasInvalidated())
        assertTrue(ledPixels().has(Color.RED))
        assertEquals(grid, (points.get(led) as List<*>).size)

        screen.findViewById<EditText>(R.id.et_danmu).setText("")
        click(screen, R.id.btn_send)
        settle()
        // Sending an empty text leaves no red dots in the view's own drawing.
        assertFalse(ledPixels().has(Color.RED))
    }

    @Test
    fun centreHoldsTheDotTextInTheMiddleOfTheScreen() {
        screen = open(R.id.fab_led)
        settle()
        click(screen, R.id.fl_container)
        click(screen, R.id.btn_center)
        click(screen, R.id.tv_cancel)
        val shot = capture(screen)
        val pixels = IntArray(shot.width * shot.height).also { shot.getPixels(it, 0, shot.width, 0, 0, shot.width, shot.height) }
        // Each white pixel's index modulo the width gives its column. The midpoint of the leftmost
        // and rightmost columns must lie within 60 px of the screen's centre.
        val columns = pixels.indices.filter { pixels[it] == Color.WHITE }.map { it % shot.width }
        assertEquals(shot.width / 2f, (columns.minOrNull()!! + columns.maxOrNull()!!) / 2f, 60f)
    }

    @Test
    fun aSingleColourBackgroundIsSquareDotsOfThatColourOnBlackGaps() {
        val dots = LedViewUtils.INSTANCE.getSingleColorBitmap("#ff0000", 100, 60)
        // dot centres sit on a grid of pitch 2 * start; each dot reaches ledRadius either side
        val start = DanmuConfig.ledRadius + DanmuConfig.ledSpace / 2
        // The first dot's centre takes the requested colour.
        assertEquals(Color.RED, dots.getPixel(start, start))
        // The second dot is centred at 3 * start, so its last pixel to the right, at ledRadius - 1
        // from that centre, is still red.
        assertEquals(Color.RED, dots.getPixel(3 * start + DanmuConfig.ledRadius - 1, start))
        // Halfway between two centres, horizontally and then vertically, lies the black gap.
        assertEquals(Color.BLACK, dots.getPixel(2 * start, start))
        assertEquals(Color.BLACK, dots.getPixel(start, 2 * start))
    }
}
