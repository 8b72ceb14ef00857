/*
 * Drives the colourful danmu screen through its settings panel. The gradient text takes one colour
 * from each of four colour rows, and a background colour or a looping video fills the space behind
 * the text. Every test starts from the main screen's colourful button with the panel already
 * opened. The checks read the shared DanmuParameter values and compare captured bitmaps, stepping
 * the clock by fixed amounts. They also cover the media player's life across leaving the app and
 * pressing back.
 */
package com.talrovel.screendanmu

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class ColorfulScreenTest : AppTest() {
    private lateinit var screen: ColorfulDanmuActivity

    @Before
    fun openWithPanel() {
        screen = open(R.id.fab_colorful)
        // Tapping the text area is what shows the settings panel.
        click(screen, R.id.fl_danmu_textview)
    }

    @Test
    fun eachColourRowSetsItsGradientColourAndLeavesThatOneEntryChecked() {
        val rows = listOf(R.id.rv_font_color_1, R.id.rv_font_color_2, R.id.rv_font_color_3, R.id.rv_font_color_4)
        // Row i at position i + 2 sets gradient entry i, so the list ends up with one colour per
        // row, in row order.
        rows.forEachIndexed { index, row -> tapRow(screen, row, index + 2) }
        assertEquals(listOf("#ffff0000", "#ff00ff00", "#ff0000ff", "#ffd81e06").map(Color::parseColor), DanmuParameter.colorList.toList())
        // Position 2 in every row is red, so red must reach the drawn gradient.
        rows.forEach { tapRow(screen, it, 2) }
        assertTrue(capture(screen).has(Color.RED))

        tapRow(screen, R.id.rv_font_color_1, 6)
        val list = screen.findViewById<RecyclerView>(R.id.rv_font_color_1)
        // Only laid-out children are scanned, and the check mark's visibility is read from each
        // holder.
        val checked = (0 until list.childCount).filter { (list.getChildViewHolder(list.getChildAt(it)) as FontColorAdapter.FontColorViewHolder).ivCheck.visibility == View.VISIBLE }
        assertEquals(listOf(6), checked.map { list.getChildAdapterPosition(list.getChildAt(it)) })
        // Re-tapping the first row replaces only entry 0 of the gradient.
        assertEquals(Color.parseColor("#fff4ea2a"), DanmuParameter.colorList[0])
    }

    @Test
    fun aBackgroundColourAfterAVideoStopsItAndColoursTheScreen() {
        chooseVideo(screen, 0)
        assertTrue(screen.mediaPlayer.isPlaying)
        assertTrue(screen.findViewById<View>(R.id.rv_background_color).isShown)
        // Picking a colour while a video plays must stop the player and show the colour container
        // again.
        tapRow(screen, R.id.rv_background_color, 1)
        assertFalse(screen.mediaPlayer.isPlaying)
        val container = screen.findViewById<View>(R.id.fl_danmu_container)
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(Color.parseColor(Constants.backgroundColorList[1].color), (container.background as ColorDrawable).color)
    }

    @Test
    fun slowColourSpeedMovesTheGradientOncePerColourTime() {
        // The scroll is paused, yet the gradient keeps shifting at the normal colour time, so two
        // captures 100 ms apart differ.
        click(screen, R.id.btn_pause)
        val normal = capture(screen)
        idle(100)
        assertFalse(normal.sameAs(capture(screen)))

        click(screen, R.id.btn_color_slow)
        // The slow colour time is 1000 ms. Two captures 500 ms apart must match, and a further 600
        // ms (1100 ms in all) must show a shift.
        assertEquals(1000L, DanmuParameter.colorTime)
        idle(100)
        val slow = capture(screen)
        idle(500)
        assertTrue(slow.sameAs(capture(screen)))
        idle(600)
        assertFalse(slow.sameAs(capture(screen)))

        click(screen, R.id.btn_color_fast)
        assertEquals(10L, DanmuParameter.colorTime)
        click(screen, R.id.btn_color_normal)
        assertEquals(DanmuConfig.colorTime, DanmuParameter.colorTime)
    }

    @Test
    fun leavingTheAppPausesTheVideoUntilTheReturnAndBackReleasesThePlayer() {
        leaveReturnAndGoBack(screen, screen.mediaPlayer)
    }
}
