/*
 * Shows a scrolling preview of the current danmu settings above five tabbed pages of sample texts,
 * with buttons that open the display, colorful, LED and settings screens. initDanmu loads text,
 * size and color from DanmuParameter into the preview and starts a horizontal animation on the
 * shared DanmuTextViewAnimator.INSTANCE. Every SampleFragment is handed the same preview view.
 * While resumed, the screen publishes that preview as DanmuParameter.danmuTextView, and it clears
 * the reference on destroy only if it still points here. The animator is paused in onPause and
 * rebuilt through initDanmu in onRestart.
 */
package com.talrovel.screendanmu

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout

class SampleTextActivity : AppCompatActivity() {
    val adapter = SampleTextAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sample_text)
        initViews()
    }

    private fun initDanmu() {
        val dtvPreview: DanmuTextView = findViewById(R.id.dtv_preview)
        dtvPreview.initDanmuText(
            DanmuParameter.text,
            DanmuParameter.textSize,
            DanmuParameter.color
        )
        // The first resetSize call passes the screen width and height before the animation starts.
        // The preview's onMeasured callback later calls a three-argument overload instead.
        DanmuTextViewAnimator.INSTANCE.resetSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
            .startHorizontal(dtvPreview)
        dtvPreview.setOnDanmuListener(object :
            OnDanmuTextViewListener {
            override fun onDrawText() {

            }

            // Runs once the preview knows its size. It passes the measured width, the screen width
            // and false to the animator. The measured height is ignored.
            override fun onMeasured(widthPixels: Int, heightPixels: Int) {
                DanmuTextViewAnimator.INSTANCE.resetSize(widthPixels, ScreenUtils.getScreenWidth(), false)
            }
        })
    }

    private fun initViews() {
        initDanmu()
        initFragments()
        initFloatingButtons()
    }

    /**
     * Each of the three floating buttons and the settings button starts one activity through
     * ActivityUtils, using an explicit Intent from this screen.
     */
    private fun initFloatingButtons() {
        findViewById<FloatingActionButton>(R.id.fab_danmu).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityUtils.startActivity(
                    Intent(
                        this@SampleTextActivity,
                        DanmuDisplayActivity::class.java
                    )
                )
            }
        })
        findViewById<FloatingActionButton>(R.id.fab_colorful).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityUtils.startActivity(
                    Intent(
                        this@SampleTextActivity,
                        ColorfulDanmuActivity::class.java
                    )
                )
            }
        })
        findViewById<FloatingActionButton>(R.id.fab_led).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityUtils.startActivity(
                    Intent(
                        this@SampleTextActivity,
                        LedViewActivity::class.java
                    )
                )
            }
        })
        findViewById<Button>(R.id.btn_settings).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityUtils.startActivity(
                    Intent(
                        this@SampleTextActivity,
                        SettingsActivity::class.java
                    )
                )
            }
        })
    }

    override fun onRestart() {
        super.onRestart()
        // Re-reading DanmuParameter here lets the preview show values changed while this screen
        // was stopped. It also starts the horizontal animation again, which onPause had paused.
        initDanmu()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so code reading DanmuParameter.danmuTextView
        // reaches this screen's preview whenever it is in front.
        DanmuParameter.danmuTextView = findViewById<DanmuTextView>(R.id.dtv_preview)
    }

    override fun onPause() {
        super.onPause()
        // The animator is shared, so pausing here stops it for every view it drives. Only
        // initDanmu, via onRestart, starts it again.
        DanmuTextViewAnimator.INSTANCE.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared reference would keep this finished screen's preview alive.
        if (DanmuParameter.danmuTextView == findViewById<DanmuTextView>(R.id.dtv_preview)) {
            DanmuParameter.danmuTextView = null
        }
    }

    private fun initFragments() {
        // All five fragments receive the same preview view found by dtv_preview, each paired with
        // a different text list from Constants.
        val fragmentList: MutableList<SampleFragment> = ArrayList()
        fragmentList.add(SampleFragment(Constants.drivingTextList, findViewById(R.id.dtv_preview)))
        fragmentList.add(SampleFragment(Constants.inspiringTextList, findViewById(R.id.dtv_preview)))
        fragmentList.add(SampleFragment(Constants.loveTextList, findViewById(R.id.dtv_preview)))
        fragmentList.add(SampleFragment(Constants.quoteTextList, findViewById(R.id.dtv_preview)))
        fragmentList.add(SampleFragment(Constants.luXunTextList, findViewById(R.id.dtv_preview)))

        val tabList: MutableList<String?> = ArrayList()
        // Titles are added in the same order as the five fragments above, one title per fragment.
        tabList.add("开车")
        tabList.add("励志")
        tabList.add("爱情")
        tabList.add("名言")
        tabList.add("鲁迅")
        findViewById<ViewPager>(R.id.vp_content).adapter =
            SamplePagerAdapter(supportFragmentManager, 0, fragmentList, tabList)
        // ViewPager keeps two pages on each side of the current one alive rather than destroying
        // them when they scroll out of view.
        findViewById<ViewPager>(R.id.vp_content).offscreenPageLimit = 2
        // TabLayout builds its tabs from the pager adapter's page titles and keeps tab selection
        // and page swipes in sync.
        findViewById<TabLayout>(R.id.tb_title).setupWithViewPager(findViewById(R.id.vp_content))
    }
}
