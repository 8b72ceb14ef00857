/*
 * Covers the plain danmu screen. The text scrolls down the screen in a view taller than it is
 * wide. A settings panel changes the text, colours, speed, size and motion, and chooses a
 * background colour or a looping video. Settings pass through the shared DanmuParameter and
 * TransformParameter values and the DanmuTextViewAnimator singleton, which the tests read back.
 * Every test opens the screen from the main screen's danmu button and taps the text area to show
 * the panel. Checks step the main looper by fixed amounts.
 */
package com.talrovel.screendanmu

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.util.DataSource

/** The plain danmu screen and its settings panel. */
class DanmuScreenTest : AppTest() {
    private lateinit var screen: DanmuDisplayActivity
    /**
     * The text view is looked up fresh on every read, so it always reflects the current layout.
     */
    private val text get() = screen.findViewById<DanmuTextView>(R.id.dtv_content)
    private fun label(id: Int) = screen.findViewById<Button>(id).text.toString()
    /**
     * The animator is a single shared instance, so the durations read here belong to the same
     * animator that moves the text.
     */
    private val animator get() = DanmuTextViewAnimator.INSTANCE

    @Before
    fun openWithPanel() {
        screen = open(R.id.fab_danmu)
        // The panel starts hidden; only the tap below shows it.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.dialog_settings).visibility)
        click(screen, R.id.fl_danmu_textview)
    }

    @Test
    fun textScrollsDownTheScreenRotatedAndATapShowsThePanel() {
        // A view taller than wide means the text runs down the screen, so only translationY
        // changes while translationX stays 0.
        assertTrue(text.height > text.width)
        val y = text.translationY
        idle(500)
        assertNotEquals(y, text.translationY)
        assertEquals(0f, text.translationX)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.dialog_settings).visibility)
    }

    @Test
    fun typedTextIsSentByTheButtonAndByTheKeyboard() {
        val input = screen.findViewById<EditText>(R.id.et_danmu)
        assertEquals(DanmuConfig.defaultText, input.text.toString())
        val height = text.height
        input.setText("一路顺风")
        click(screen, R.id.btn_send)
        assertEquals("一路顺风", DanmuParameter.text)
        // A longer text makes the view longer along its scroll axis, so its height grows.
        assertTrue(text.height > height)
        input.setText("好")
        // The keyboard's send action takes the same path as the send button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        idle()
        assertEquals("好", DanmuParameter.text)
        assertTrue(text.height < height)
        // held still, text of the same size is drawn anew
        click(screen, R.id.btn_pause)
        // The flag is cleared first, so the check below only sees the redraw caused by this send.
        shadowOf(text).clearWasInvalidated()
        input.setText("人")
        click(screen, R.id.btn_send)
        assertTrue(shadowOf(text).wasInvalidated())
    }

    @Test
    fun coloursGoToTheTextAndTheBackground() {
        // Font colour row 2 stores the red hex string, and the captured screen must contain red
        // pixels.
        tapRow(screen, R.id.rv_font_color, 2)
        assertEquals("#ffff0000", DanmuParameter.color)
        assertTrue(capture(screen).has(Color.RED))
        tapRow(screen, R.id.rv_background_color, 4)
        // Background row 4 paints the colour container blue.
        assertEquals(Color.BLUE, (screen.findViewById<View>(R.id.fl_danmu_container).background as ColorDrawable).color)
    }

    @Test
    fun speedStaysWithinItsBoundsAndTheLabelShowsIt() {
        assertEquals("51X", label(R.id.btn_normal_speed))
        // Six taps on slow reach the lower speed bound, and the label then reads 1X.
        repeat(6) { click(screen, R.id.btn_slow) }
        assertEquals(TransformParameter.MINSPEED, TransformParameter.SPEED)
        assertEquals("1X", label(R.id.btn_normal_speed))
        // The animation covers the view width plus the screen width, scaled by SPEEDRATIO. Its
        // duration is that distance divided by the current speed.
        val travel = (TransformParameter.WIDTH + TransformParameter.SCREENWIDTH) * TransformParameter.SPEEDRATIO
        assertEquals(travel / TransformParameter.MINSPEED, animator.animator.duration)
        // Eleven taps on fast reach the upper bound, and further taps would stay there; the label
        // then reads 101X.
        repeat(11) { click(screen, R.id.btn_fast) }
        assertEquals(TransformParameter.MAXSPEED, TransformParameter.SPEED)
        assertEquals("101X", label(R.id.btn_normal_speed))
        assertEquals(travel / TransformParameter.MAXSPEED, animator.animator.duration)
        // The normal button restores ORIGINSPEED, so the label and the duration return to their
        // starting values.
        click(screen, R.id.btn_normal_speed)
        assertEquals("51X", label(R.id.btn_normal_speed))
        assertEquals(travel / TransformParameter.ORIGINSPEED, animator.animator.duration)
    }

    @Test
    fun sizeStaysWithin200And1000AndTheLabelShowsIt() {
        val height = text.height
        // Three taps on big hit the 1000 cap, and the label shows 10X.
        repeat(3) { click(screen, R.id.btn_big) }
        assertEquals(1000f, DanmuParameter.textSize)
        assertEquals("10X", label(R.id.btn_normal_font))
        assertTrue(text.height > height)
        // Five taps on small take the size from 1000 down to the 200 floor, and the label shows
        // 2X.
        repeat(5) { click(screen, R.id.btn_small) }
        assertEquals(200f, DanmuParameter.textSize)
        assertEquals("2X", label(R.id.btn_normal_font))
        assertTrue(text.height < height)
        click(screen, R.id.btn_normal_font)
        assertEquals(600f, DanmuParameter.textSize)
        assertEquals("6X", label(R.id.btn_normal_font))
        // The normal button sets the size back to 600, and the height comes back exactly, so the
        // layout depends only on the size.
        assertEquals(height, text.height)
    }

    @Test
    fun pauseResumesOnTheSecondTapCentreHoldsTheTextInTheMiddleAndBlinkStops() {
        click(screen, R.id.btn_pause)
        val y = text.translationY
        idle(500)
        assertEquals(y, text.translationY)
        // A second tap on pause resumes the scroll from where it stopped.
        click(screen, R.id.btn_pause)
        idle(500)
        assertNotEquals(y, text.translationY)

        click(screen, R.id.btn_center)
        idle(500)
        assertTrue(animator.isPaused())
        // Centring pauses the animator and places the text's midpoint within 1 px of the window's
        // vertical middle.
        assertEquals(screen.window.decorView.height / 2f, text.y + text.height / 2f, 1f)

        click(screen, R.id.btn_bling)
        idle(700)
        // After 700 ms of blinking, the alpha has dropped below half.
        assertTrue(text.alpha < 0.5f)
        click(screen, R.id.btn_bling)
        idle(700)
        // Stopping the blink restores full opacity, not just some value from the middle of the
        // fade.
        assertEquals(1f, text.alpha)
    }

    @Test
    fun cancelHidesThePanelAndQuitClosesTheScreen() {
        click(screen, R.id.tv_cancel)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.dialog_settings).visibility)
        click(screen, R.id.fl_danmu_textview)
        click(screen, R.id.btn_quit)
        assertTrue(screen.isFinishing)
        // The finished screen is driven through pause, stop and destroy, as the system would do
        // after finish.
        screens.last().pause().stop().destroy()
    }

    @Test
    fun aBackgroundVideoPlaysLoopingAndABackgroundColourStopsIt() {
        chooseVideo(screen, 1)
        // Position 1 of the video list is video_red.mp4.
        assertEquals(listOf("video_blue.mp4", "video_red.mp4"), DanmuSettingDialog.backgroundVideoList.map { it.videoName })
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.fl_video_background).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.fl_danmu_container).visibility)
        val player = shadowOf(screen.mediaPlayer)
        assertTrue(screen.mediaPlayer.isPlaying)
        assertTrue(screen.mediaPlayer.isLooping)
        // chooseVideo maps file descriptors to "apk@" plus their offset. Matching on that offset
        // shows the player was handed this asset's descriptor.
        assertEquals(DataSource.toDataSource("apk@" + app.assets.openFd("video_red.mp4").startOffset), player.dataSource)

        tapRow(screen, R.id.rv_background_color, 0)
        assertTrue(!screen.mediaPlayer.isPlaying)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.fl_danmu_container).visibility)
    }

    @Test
    fun leavingTheAppPausesTheVideoUntilTheReturnAndBackReleasesThePlayer() {
        leaveReturnAndGoBack(screen, screen.mediaPlayer)
    }
}
