/*
 * Runs a full-screen danmu screen in which one multi-colour text scrolls vertically, with a
 * settings dialog that can change its text, speed, size, colours and background. onCreate inflates
 * the layout and then wires the text view, the shared animator, the video surface, analytics and
 * the dialog listener. Settings are written into the shared DanmuParameter object, which also
 * holds the text view and colour container, and motion is controlled through
 * DanmuTextViewAnimator.INSTANCE. One MediaPlayer lives as long as the activity: it gets its
 * display when the surface is created and starts once prepared. It pauses in onStop, restarts in
 * onRestart while a video background is chosen, and is released in onDestroy.
 */
package com.talrovel.screendanmu

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.media.MediaPlayer
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.umeng.analytics.MobclickAgent
import android.graphics.Color
import kotlinx.android.synthetic.main.activity_colorful_danmu.*

class ColorfulDanmuActivity : AppCompatActivity() {
    // Set to true when a video background is picked and to false when a background colour is
    // picked; onRestart reads it to decide whether to restart playback.
    private var isPlayVideo: Boolean = false
    // Filled in, along with contentWidth, by the text view's onMeasured callback.
    private var contentHeight: Int = 0
    private var contentWidth: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first, because the synthetic view properties used by every init call look
        // their views up in this inflated layout.
        setContentView(R.layout.activity_colorful_danmu)
        LogUtils.getConfig().setGlobalTag("====>")
        // initView registers the measure listener before initDanmu sets the text, so the first
        // measurement already reaches the animator.
        initView()
        initDanmu()
        initContentAnimation()
        initVideoView()
        initUmengMobclick()
        initDialogViews()
    }

    private fun setWindowBrightness(brightness: Int) {
        val lp = window.attributes
        // Maps the 0–255 input to the window's 0–1 fraction, so 255 gives 1.0f and 128 gives about
        // 0.502f.
        lp.screenBrightness = brightness / 255.0f
        // Writing the attributes back is what makes the window apply the new brightness.
        window.attributes = lp
    }

    private fun initDialogViews() {
        dialog_settings.showVideoList()
        dialog_settings.showColorfulList()
        dialog_settings.setDialogListener(object : DanmuSettingDialog.OnSettingDialogListener {
            override fun onSendClick(danmuText: String) {
                DanmuParameter.text = danmuText
                // Stores the text first and then redraws from the stored value, so later code that
                // reads DanmuParameter.text sees the same string.
                dtv_content.resetDanmu(DanmuParameter.text)
                MobclickAgent.onEvent(this@ColorfulDanmuActivity, "normalDanmu", "semdDanmu:" + danmuText)
            }

            override fun onPauseClick() {
                DanmuTextViewAnimator.INSTANCE.togglePause()
                MobclickAgent.onEvent(this@ColorfulDanmuActivity, "normalDanmu", "onPauseClick")
            }

            override fun onCenterClick() {
                DanmuTextViewAnimator.INSTANCE.pauseAndCenter()
                MobclickAgent.onEvent(this@ColorfulDanmuActivity, "normalDanmu", "onCenterClick")
            }

            override fun onSlowClick() {
                DanmuTextViewAnimator.INSTANCE.moveSlow()
                MobclickAgent.onEvent(this@ColorfulDanmuActivity, "normalDanmu", "onSlowClick")
            }

            override fun onFastClick() {
                DanmuTextViewAnimator.INSTANCE.moveFast()
                MobclickAgent.onEvent(this@ColorfulDanmuActivity, "normalDanmu", "onFastClick")
            }

            override fun onSmallClick() {
                DanmuParameter.smallTextSize()
                MobclickAgent.onEvent(this@ColorfulDanmuActivity, "normalDanmu", "onSmallClick")
            }

            override fun onBigClick() {
                DanmuParameter.bigTextSize()
                MobclickAgent.onEvent(this@ColorfulDanmuActivity, "normalDanmu", "onBigClick")
            }

            override fun onBlingClick() {
                DanmuTextViewAnimator.INSTANCE.toggleBlingAnimator(dtv_content)
                MobclickAgent.onEvent(this@ColorfulDanmuActivity, "normalDanmu", "onBlingClick")
            }

            override fun onNormalSpeedClick() {
                DanmuTextViewAnimator.INSTANCE.moveNormal()
                MobclickAgent.onEvent(this@ColorfulDanmuActivity, "normalDanmu", "onNormalSpeedClick")
            }

            override fun onNormalFontClick() {
                DanmuParameter.normalTextSize()
                MobclickAgent.onEvent(this@ColorfulDanmuActivity, "normalDanmu", "onNormalFontClick")
            }

            override fun onFontColorChanged(color: String) {
                // Choosing a font colour also switches the shared background mode to the colour
                // code.
                DanmuParameter.backgroundType = DanmuConfig.backgroundTypeColor
                DanmuParameter.color = color
                MobclickAgent.onEvent(this@ColorfulDanmuActivity, "normalDanmu", "onFontColorChanged:" + color)
            }

            override fun onBackgroundColorChanged(color: String) {
                isPlayVideo = false
                DanmuParameter.backgroundType = DanmuConfig.backgroundTypeVideo
                // Shows the colour container and hides the video layer; INVISIBLE keeps the video
                // layer's space in the layout.
                fl_danmu_container.visibility = View.VISIBLE
                fl_video_background.visibility = View.INVISIBLE
                DanmuParameter.backgroundColor = color
                // Stops the player only while it is playing; the next video choice calls reset()
                // first, so a stopped player can still take a new source.
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.stop()
                }
                MobclickAgent.onEvent(this@ColorfulDanmuActivity, "normalDanmu", "onBackgroundColorChanged:" + color)
            }

            override fun onBackgroundVideoChanged(video: BackgroundVideo) {
                isPlayVideo = true
                fl_video_background.visibility = View.VISIBLE
                fl_danmu_container.visibility = View.GONE
                // reset() returns the player to the idle state from any state, which setDataSource
                // requires.
                mediaPlayer.reset()
                // AssetManager.openFd only works for assets stored uncompressed in the package and
                // throws otherwise.
                val videoAssetFileDescriptor = assets.openFd(video.videoName)
                // The asset lies inside the package file, so the start offset and length select
                // just its bytes.
                mediaPlayer.setDataSource(videoAssetFileDescriptor.fileDescriptor, videoAssetFileDescriptor.startOffset, videoAssetFileDescriptor.length)
                // The player keeps its own copy of the descriptor.
                videoAssetFileDescriptor.close()
                mediaPlayer.isLooping = true
                // Playback does not begin here; the prepared listener set in surfaceCreated calls
                // start() once preparation finishes.
                mediaPlayer.prepareAsync()
                MobclickAgent.onEvent(this@ColorfulDanmuActivity, "normalDanmu", "onBackgroundVideoChanged:" + video.videoName)
            }

            override fun onQuitClick() {
                // Releases the player before finishing; onStop checks isFinishing so that it does
                // not call the released player again.
                mediaPlayer.stop()
                mediaPlayer.release()
                finish()
            }

            override fun onCancelClick() {
                dialog_settings.visibility = View.GONE
            }

            override fun onFontColor1Changed(color: String) {
                // The four callbacks below each fill one slot from 0 to 3; for example "#ff0000"
                // parses to 0xFFFF0000, and Color.parseColor throws IllegalArgumentException on a
                // string it cannot read.
                DanmuParameter.colorList[0] = Color.parseColor(color)
                // Passes the whole array again so that the view picks up the changed slot.
                dtv_content.setColorList(DanmuParameter.colorList)
                MobclickAgent.onEvent(this@ColorfulDanmuActivity, "colorfulDanmu", "onFontColor1Changed:" + color)
            }

            override fun onFontColor2Changed(color: String) {
                DanmuParameter.colorList[1] = Color.parseColor(color)
                dtv_content.setColorList(DanmuParameter.colorList)
                MobclickAgent.onEvent(this@ColorfulDanmuActivity, "colorfulDanmu", "onFontColor2Changed:" + color)
            }

            override fun onFontColor3Changed(color: String) {
                DanmuParameter.colorList[2] = Color.parseColor(color)
                dtv_content.setColorList(DanmuParameter.colorList)
                MobclickAgent.onEvent(this@ColorfulDanmuActivity, "colorfulDanmu", "onFontColor3Changed:" + color)
            }

            override fun onFontColor4Changed(color: String) {
                DanmuParameter.colorList[3] = Color.parseColor(color)
                dtv_content.setColorList(DanmuParameter.colorList)
                MobclickAgent.onEvent(this@ColorfulDanmuActivity, "colorfulDanmu", "onFontColor4Changed:" + color)
            }

            override fun onColorFast() {
                // The three colour-speed callbacks only update DanmuParameter and log no event.
                DanmuParameter.fastTextColor()
            }

            override fun onColorSlow() {
                DanmuParameter.slowTextColor()
            }

            override fun onColorNormal() {
                DanmuParameter.normalTextColor()
            }
        })
    }

    private fun initUmengMobclick() {
        MobclickAgent.onEvent(this, "colorfulDanmu", "enterActivity")
    }

    private fun initVideoView() {
        // This surface type is deprecated on Android and ignored from API 11 on; the buffers are
        // set up automatically.
        sfv_background.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        sfv_background.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                // set Surface
                try {
                    // Binds the player to this surface and registers the listener that starts
                    // playback as soon as any later prepareAsync completes.
                    mediaPlayer.setDisplay(sfv_background.holder)
                    mediaPlayer.setOnPreparedListener { mediaPlayer.start() }
                } catch (e: Exception) {
                    LogUtils.i("surface error " + e.message)
                }

            }

            // No action is needed when the surface changes or is destroyed.
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {

            }
        })
    }

    private fun initDanmu() {
        // Starts the view with the text, size and colour that DanmuParameter currently holds.
        dtv_content.initDanmuText(DanmuParameter.text,
                DanmuParameter.textSize, DanmuParameter.color)
        dtv_content.setDrawColorfulText(true)
        // Stores the view and the colour container in the shared DanmuParameter object, where code
        // outside this activity can reach them.
        DanmuParameter.danmuTextView = dtv_content
        DanmuParameter.backgroundView = fl_danmu_container
    }

    private fun initContentAnimation() {
        // resetSize returns the animator, so the calls chain; the screen width set here is
        // replaced by the measured text width in onMeasured.
        DanmuTextViewAnimator.INSTANCE.resetSize(
                ScreenUtils.getScreenWidth(),
                ScreenUtils.getScreenHeight())
                .startVertical(dtv_content)
        initBlingAnimation()
    }

    private fun initView() {

        // A tap on the text area opens the settings dialog.
        fl_danmu_textview.setOnClickListener {
            collapseMenuPanel()
        }
        dtv_content.setOnDanmuListener(object : OnDanmuTextViewListener {
            override fun onMeasured(width: Int, height: Int) {
                contentWidth = width
                contentHeight = height
                // Width comes from the measured text, while height stays the full screen height,
                // because the text moves vertically.
                DanmuTextViewAnimator.INSTANCE.resetSize(width, ScreenUtils.getScreenHeight())
            }

            override fun onDrawText() {

            }
        })
        // 255 is the top of the scale, so this sets full window brightness.
        setWindowBrightness(255)
    }

    private fun collapseMenuPanel() {
        LogUtils.i("collapseMenuPanel")
        MobclickAgent.onEvent(this, "colorfulDanmu", "showDialog")
        dialog_settings.visibility = View.VISIBLE
    }

    private var isHideInput: Boolean = false

    private fun hideInput() {
        LogUtils.i("hideInput")
        isHideInput = true
        KeyboardUtils.isSoftInputVisible(this)
    }

    private lateinit var blingAnim: ObjectAnimator
    // Length of one blink cycle, in milliseconds.
    private var blingAnimDuration: Long = 500

    private fun initBlingAnimation() {
        LogUtils.i("initBlingAnimation")
        // Fades alpha from 1.0 through 0.01 to 0 over 500 ms at a steady rate and repeats forever;
        // with the default restart mode, each cycle jumps back to fully opaque. It is only built
        // here and is not started.
        blingAnim = ObjectAnimator.ofFloat(dtv_content, "alpha", 1.0f, 0.01f, 0f)
        blingAnim.interpolator = LinearInterpolator()
        blingAnim.repeatCount = ValueAnimator.INFINITE
        blingAnim.duration = blingAnimDuration
    }

    // Set in onPause and cleared in onResume unless isUserPaused is true.
    private var needRestartAnim: Boolean = false
    private var isUserPaused: Boolean = false
    // Created together with the activity instance, so it exists before any surface or dialog
    // callback can use it.
    val mediaPlayer: MediaPlayer = MediaPlayer()

    override fun onResume() {
        super.onResume()
        if (needRestartAnim && !isUserPaused) {
            LogUtils.i("onResume")
            needRestartAnim = false
        }
        MobclickAgent.onResume(this)
    }

    override fun onRestart() {
        super.onRestart()
        // Resumes the video that onStop paused, but only while a video background is chosen.
        if (isPlayVideo) {
            mediaPlayer.start()
        }
    }

    override fun onPause() {
        super.onPause()
        LogUtils.i("onPause")
        needRestartAnim = true
        MobclickAgent.onPause(this)
    }

    override fun onStop() {
        super.onStop()
        // Quit has released the player already; otherwise onRestart starts the video again.
        if (!isFinishing && mediaPlayer.isPlaying) {
            mediaPlayer.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Back leaves without the quit button, which would release the player.
        mediaPlayer.release()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        LogUtils.i("onWindowFocusChanged")
        // Non-sticky immersive mode clears its flags when the user brings the bars back, so they
        // are hidden again each time focus returns.
        if (hasFocus) {
            hideSystemUI()
        }
    }

    // Holds the same four default colours as DanmuConfig.colorfulColorList.
    private var colorList: IntArray = intArrayOf(Color.BLUE, Color.YELLOW, Color.RED, Color.GREEN)

    // Hides both system bars while keeping the layout stable, so the danmu area does not resize
    // when the bars come and go.
    private fun hideSystemUI() {
        // Enables regular immersive mode.
        // For "lean back" mode, remove SYSTEM_UI_FLAG_IMMERSIVE.
        // Or for "sticky immersive," replace it with SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide the nav bar and status bar
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    // Shows the system bars by removing all the flags
    // except for the ones that make the content appear under the system bars.
    private fun showSystemUI() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

}
