/*
 * Runs a full-screen scrolling text display. onCreate shows the text and size stored in
 * DanmuParameter, builds a dotted background bitmap, raises brightness and wires the settings
 * overlay. When ledView reports its measured size, the shared DanmuTextViewAnimator is sized and
 * horizontal movement starts. Tapping the container shows the overlay, whose callbacks change the
 * animator, DanmuParameter or the views, and most log the action to MobclickAgent under ledDanmu.
 */
package com.talrovel.screendanmu

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_led_view.*

class LedViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_led_view)
        initViews()
        initUmengMobclick()
        initDialogViews()

    }

    // Maps a 0–255 level onto the 0.0–1.0 window brightness, for example 255 gives 1.0 and 128
    // about 0.5. The change takes effect only once the attributes are set back on the window.
    private fun setWindowBrightness(brightness: Int){
        val lp = window.attributes
        lp.screenBrightness = brightness / 255f
        window.attributes = lp
    }

    // Speed, pause and size handlers act on the DanmuTextViewAnimator singleton, while text and
    // color go into shared DanmuParameter.
    private fun initDialogViews(){
        dialog_settings.setDialogListener(object : DanmuSettingDialog.OnSettingDialogListener {

            override fun onSendClick(danmuText: String) {
                // Only the stored text changes here; ledView is not touched in this handler.
                DanmuParameter.text = danmuText
                MobclickAgent.onEvent(this@LedViewActivity, "ledDanmu", "sendDanmu:$danmuText")
            }

            override fun onPauseClick() {
                DanmuTextViewAnimator.INSTANCE.togglePause()
                MobclickAgent.onEvent(this@LedViewActivity, "ledDanmu", "onPauseClick")
            }

            override fun onCenterClick() {
                DanmuTextViewAnimator.INSTANCE.pauseAndCenter(true)
                MobclickAgent.onEvent(this@LedViewActivity, "ledDanmu", "onCenterClick")

            }

            override fun onSlowClick() {
                DanmuTextViewAnimator.INSTANCE.moveSlow()
                MobclickAgent.onEvent(this@LedViewActivity, "ledDanmu", "onSlowClick")
            }

            override fun onFastClick() {
                DanmuTextViewAnimator.INSTANCE.moveFast()
                MobclickAgent.onEvent(this@LedViewActivity, "ledDanmu", "onFastClick")
            }

            override fun onColorSlow() {/** nothing */
            }

            override fun onColorNormal() {/** nothing */
            }

            override fun onColorFast() {/** nothing */
            }

            // Size handlers first call pauseAndCenter with no argument, then change the stored
            // size; onBigClick and onNormalFontClick follow the same order.
            override fun onSmallClick() {
                DanmuTextViewAnimator.INSTANCE.pauseAndCenter()
                DanmuParameter.smallTextSize()
                MobclickAgent.onEvent(this@LedViewActivity, "ledDanmu", "onSmallClick")

            }

            override fun onBigClick() {
                DanmuTextViewAnimator.INSTANCE.pauseAndCenter()
                DanmuParameter.bigTextSize()
                MobclickAgent.onEvent(this@LedViewActivity, "ledDanmu", "onBigClick")
            }

            override fun onBlingClick() {
                DanmuTextViewAnimator.INSTANCE.toggleBlingAnimator(ledView)
                MobclickAgent.onEvent(this@LedViewActivity, "ledDanmu", "onBlingClick")
            }


            override fun onNormalSpeedClick() {
                DanmuTextViewAnimator.INSTANCE.moveNormal()
                MobclickAgent.onEvent(this@LedViewActivity, "ledDanmu", "onNormalSpeedClick")
            }

            override fun onNormalFontClick() {
                DanmuTextViewAnimator.INSTANCE.pauseAndCenter()
                DanmuParameter.normalTextSize()
                MobclickAgent.onEvent(this@LedViewActivity, "ledDanmu", "onNormalFontClick")
            }

            override fun onFontColor1Changed(color: String) {/** nothing */
            }

            override fun onFontColor2Changed(color: String) {/** nothing */
            }

            override fun onFontColor3Changed(color: String) {/** nothing */
            }

            override fun onFontColor4Changed(color: String) {/** nothing */
            }

            // Stores the color and recolors ledView at once.
            override fun onFontColorChanged(color: String) {
                DanmuParameter.color = color
                ledView.resetTextColor(color)
                MobclickAgent.onEvent(this@LedViewActivity, "ledDanmu", "onFontColorChanged:$color")
            }

            override fun onBackgroundColorChanged(color: String) {
                // Builds the screen-sized dot bitmap on the calling thread. Color.parseColor
                // throws if the string cannot be parsed.
                val bitmap = LedViewUtils.INSTANCE.getSingleColorBitmap(color, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                iv_background.setImageBitmap(bitmap)
                MobclickAgent.onEvent(this@LedViewActivity, "ledDanmu", "onBackgroundColorChanged:$color")
            }

            override fun onBackgroundVideoChanged(video: BackgroundVideo) {
                /** nothing */
            }

            override fun onQuitClick() {
                finish()
            }

            // Cancel only hides the overlay, leaving ledView and its animation as they are.
            override fun onCancelClick() {
                dialog_settings.visibility = View.GONE
            }
        })
    }

    private fun initUmengMobclick() {
        MobclickAgent.onEvent(this, "ledDanmu", "enterActivity")
    }

    private fun initViews() {
        initBackgroundBitmap()

        // The screen starts with the last text and size stored in DanmuParameter.
        ledView.setDanmuText(DanmuParameter.text)
        ledView.resetTextSize(DanmuParameter.textSize)

        ledView.setLedViewListener(object : LedViewListener {
            // Horizontal movement starts only after ledView has been measured. The animator gets
            // the measured width plus the screen height as its first value and the screen height
            // as its second.
            override fun onMeasured(width: Int, height: Int) {
                DanmuTextViewAnimator.INSTANCE.resetLedSize(width + ScreenUtils.getScreenHeight(), ScreenUtils.getScreenHeight())
                DanmuTextViewAnimator.INSTANCE.startHorizontal(ledView)

            }

            override fun onDrawText() {
                /** nothing */
            }

        })
        fl_container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showPopSettingDialog()
            }
        })
        // 255 maps to screenBrightness 1.0.
        setWindowBrightness(255)
    }

    private fun initBackgroundBitmap(){
        // The bitmap samples every grid point of a screen-sized image, so it is built on a worker
        // thread. Only setImageBitmap is posted back, because views may be touched only on the UI
        // thread.
        Thread(Runnable {
            val bitmap = LedViewUtils.INSTANCE.getSingleColorBitmap(
                DanmuConfig.defaultLedBackground, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()
            )
            runOnUiThread(Runnable {
                iv_background.setImageBitmap(bitmap)
            })
        }).start()
    }

    override fun onResume() {
        super.onResume()
        LogUtils.i("led resume")
        MobclickAgent.onResume(this)

    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onStart() {
        super.onStart()
        LogUtils.i("led start")
    }

    private fun showPopSettingDialog() {
        // The current text and background views are stored in shared DanmuParameter fields before
        // the overlay becomes visible.
        DanmuParameter.danmuTextView = ledView
        DanmuParameter.backgroundView = iv_background
        dialog_settings.visibility = View.VISIBLE
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The bars are hidden again on each focus gain, because in plain IMMERSIVE mode the hide
        // flags are cleared once the user brings the bars back.
        if (hasFocus) {
            hideSystemUI()
        }
    }

    // This snippet hides the system bars.
    private fun hideSystemUI() {
        // Set the IMMERSIVE flag.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }

    // This snippet shows the system bars. It does this by removing all the flags
    // except for the ones that make the content appear under the system bars.
    private fun showSystemUI() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }


}
