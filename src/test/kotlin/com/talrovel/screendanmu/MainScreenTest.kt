/*
 * Covers the main screen. It launches through the splash with consent already stored, then follows
 * into the main screen, where a preview scrolls sideways. A tab strip selects pages of sample
 * texts from a ViewPager. Each page is a RecyclerView over a shared sample list, and a tapped row
 * becomes the danmu text and the only checked entry.
 */
package com.talrovel.screendanmu

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MainScreenTest : AppTest() {
    @Test
    fun previewScrollsAndATappedSampleBecomesTheTextAloneChecked() {
        SPUtils.getInstance().put("show_privacy_dialog", false)
        launch(SplashActivity::class.java)
        val main = follow<SampleTextActivity>()
        val preview = main.findViewById<DanmuTextView>(R.id.dtv_preview)
        val x = preview.translationX
        idle(500)
        assertNotEquals(x, preview.translationX)

        val tabs = main.findViewById<TabLayout>(R.id.tb_title)
        // The tab titles come from the pager's titles, in page order.
        assertEquals(listOf("开车", "励志", "爱情", "名言", "鲁迅"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(4)!!.select()
        idle(500)
        val pager = main.findViewById<ViewPager>(R.id.vp_content)
        // getItem returns the page fragment itself, so its view is the RecyclerView that
        // SampleFragment builds.
        val page = (pager.adapter as SamplePagerAdapter).getItem(4).requireView() as RecyclerView
        val samples = Constants.luXunTextList
        assertEquals(samples.size, page.adapter!!.itemCount)
        val row = { position: Int -> page.findViewHolderForAdapterPosition(position) as SampleTextAdapter.SampleTextViewHolder }
        assertEquals(samples[0].text, row(0).tvContent.text.toString())

        val width = preview.width
        row(1).itemView.performClick()
        idle()
        assertEquals(samples[1].text, DanmuParameter.text)
        // The new text changes the preview's measured width.
        assertNotEquals(width, preview.width)
        assertEquals(View.VISIBLE, row(1).ivCheck.visibility)
        row(2).itemView.performClick()
        idle()
        assertEquals(View.INVISIBLE, row(1).ivCheck.visibility)
        // The check flags live on the shared list objects, so exactly one entry, the very object
        // tapped, stays checked.
        assertTrue(samples.single { it.isChecked } === samples[2])
    }
}
