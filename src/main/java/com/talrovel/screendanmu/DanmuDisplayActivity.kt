/*
 * Shows one line of scrolling text full screen, over either a solid background or a looping video
 * read from the app's assets, and passes the settings panel's choices to shared state. onCreate
 * sets up, in order, the views, the text view, its scroll animator, the video surface and the
 * panel listener. The listener writes text, colors and sizes into DanmuParameter and sends speed,
 * pause, center and blink requests to the DanmuTextViewAnimator singleton. One MediaPlayer lasts
 * as long as the activity: picking a video resets and prepares it, the surface callback starts it
 * once prepared, and the lifecycle callbacks pause, restart and release it. Most panel actions
 * also log an analytics event.
 */
package com.talrovel.screendanmu

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.media.MediaPlayer
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_danmu_display.*

class DanmuDisplayActivity : AppCompatActivity() {


    private var contentWidth = 0
    private var contentHeight = 0
    private var isUserPaused = false
    private var blingAnimDuration: Long = 500
    private lateinit var flDanmuContainer: FrameLayout
    private lateinit var blingAnim: ObjectAnimator
    // Set in onPause and cleared in onResume, but only when isUserPaused is false.
    private var needRestartAnim = false
    private var isHideInput: Boolean = false
    // True once a video background is picked and false once a color is picked; onRestart reads it
    // to decide whether to start playback again.
    private var isPlayVideo: Boolean = false

    // Created with the activity and reused for every video choice; reset() makes it ready for a
    // new data source.
    val mediaPlayer = MediaPlayer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_danmu_display)

        LogUtils.getConfig().setGlobalTag("====>")

        initView()

        // Runs before initContentAnimation, so the text view already has its text, size and color
        // when the animator starts moving it.
        initDanmu()

        initContentAnimation()

        initVideoView()

        initUmengMobclick()

        initDialogViews()

    }

    private fun initDialogViews() {

        dialog_settings.showVideoList()

        dialog_settings.setDialogListener(object : DanmuSettingDialog.OnSettingDialogListener {
            override fun onCancelClick() {

                dialog_settings.visibility = View.GONE

            }

            // Stops and releases the player before finishing; onStop then skips its pause because
            // isFinishing is true.
            override fun onQuitClick() {

                mediaPlayer.stop()
                mediaPlayer.release()

                finish()
            }

            override fun onSendClick(danmuText: String) {
                // The text is stored first and the view is then rebuilt from the stored value, so
                // DanmuParameter and the view hold the same text.
                DanmuParameter.text = danmuText
                dtv_content.resetDanmu(DanmuParameter.text)

                MobclickAgent.onEvent(this@DanmuDisplayActivity, "normalDanmu", "semdDanmu:" + danmuText)
            }

            override fun onFontColor1Changed(color: String) {
            }

            override fun onFontColor2Changed(color: String) {
            }

            override fun onFontColor3Changed(color: String) {
            }

            override fun onFontColor4Changed(color: String) {
            }

            override fun onFontColorChanged(color: String) {

                // Picking a font color also sets the background type to the color type.
                DanmuParameter.backgroundType = DanmuConfig.backgroundTypeColor
                DanmuParameter.color = color

                MobclickAgent.onEvent(this@DanmuDisplayActivity, "normalDanmu", "onFontColorChanged:" + color)
            }

            override fun onBackgroundColorChanged(color: String) {
                // Clearing the flag keeps onRestart from starting a video again after a color
                // background was chosen.
                isPlayVideo = false
                DanmuParameter.backgroundType = DanmuConfig.backgroundTypeVideo

                fl_danmu_container.visibility = View.VISIBLE
                fl_video_background.visibility = View.INVISIBLE

                DanmuParameter.backgroundColor = color

                // stop() runs only while the player is playing; the next video choice calls
                // reset() before it sets a new source.
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.stop()
                }

                MobclickAgent.onEvent(this@DanmuDisplayActivity, "normalDanmu", "onBackgroundColorChanged:" + color)
            }

            override fun onBackgroundVideoChanged(video: BackgroundVideo) {

                isPlayVideo = true
                fl_video_background.visibility = View.VISIBLE
                fl_danmu_container.visibility = View.GONE
                // reset() returns the player to idle from any state, including stopped or playing,
                // so setDataSource is allowed again.
                mediaPlayer.reset()
                // openFd maps the asset file inside the APK by offset and length, which
                // setDataSource then reads.
                val afd = assets.openFd(video.videoName)
                mediaPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                // The player keeps its own copy of the descriptor.
                afd.close()

                mediaPlayer.isLooping = true
                // prepareAsync returns at once; playback starts in the onPrepared listener
                // installed in surfaceCreated.
                mediaPlayer.prepareAsync()

                MobclickAgent.onEvent(this@DanmuDisplayActivity, "normalDanmu", "onBackgroundVideoChanged:" + video.videoName)

            }

            override fun onSmallClick() {
                DanmuParameter.smallTextSize()

                MobclickAgent.onEvent(this@DanmuDisplayActivity, "normalDanmu", "onSmallClick")
            }

            override fun onNormalFontClick() {
                DanmuParameter.normalTextSize()

                MobclickAgent.onEvent(this@DanmuDisplayActivity, "normalDanmu", "onNormalFontClick")
            }

            override fun onBigClick() {
                DanmuParameter.bigTextSize()

                MobclickAgent.onEvent(this@DanmuDisplayActivity, "normalDanmu", "onBigClick")
            }

            override fun onSlowClick() {
                DanmuTextViewAnimator.INSTANCE.moveSlow()

                MobclickAgent.onEvent(this@DanmuDisplayActivity, "normalDanmu", "onSlowClick")
            }

            override fun onColorSlow() {


            }

            override fun onFastClick() {
                DanmuTextViewAnimator.INSTANCE.moveFast()

                MobclickAgent.onEvent(this@DanmuDisplayActivity, "normalDanmu", "onFastClick")
            }

            override fun onColorFast() {

            }

            override fun onNormalSpeedClick() {
                DanmuTextViewAnimator.INSTANCE.moveNormal()

                MobclickAgent.onEvent(this@DanmuDisplayActivity, "normalDanmu", "onNormalSpeedClick")
            }

            override fun onPauseClick() {


                // One button both pauses and resumes, depending on the animator's current state.
                DanmuTextViewAnimator.INSTANCE.togglePause()

                MobclickAgent.onEvent(this@DanmuDisplayActivity, "normalDanmu", "onPauseClick")
            }

            override fun onCenterClick() {
                DanmuTextViewAnimator.INSTANCE.pauseAndCenter()

                MobclickAgent.onEvent(this@DanmuDisplayActivity, "normalDanmu", "onCenterClick")
            }

            override fun onColorNormal() {

            }

            override fun onBlingClick() {

                // The blink is run by the animator singleton on the text view, not by the
                // blingAnim field of this class.
                DanmuTextViewAnimator.INSTANCE.toggleBlingAnimator(dtv_content)

                MobclickAgent.onEvent(this@DanmuDisplayActivity, "normalDanmu", "onBlingClick")

            }


        })


    }

    private fun initUmengMobclick() {
        //友盟统计
        MobclickAgent.onEvent(this, "normalDanmu", "enterActivity")

    }

    private fun initVideoView() {
        // setType is deprecated and ignored on current Android versions.
        sfv_background.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)

        sfv_background.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {


            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
            }

            // Attaches the player to the new surface and installs the listener that starts
            // playback once preparation finishes. Any exception is logged and swallowed, so a
            // failed setup leaves the video layer blank instead of crashing.
            override fun surfaceCreated(holder: SurfaceHolder) {
                try {

                    mediaPlayer.setDisplay(sfv_background.holder)
                    mediaPlayer.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                        override fun onPrepared(mp: MediaPlayer?) {
                            mediaPlayer.start()
                        }
                    })

                } catch (ex: Exception) {
                    LogUtils.i("surface error " + ex.message)
                }
            }
        })

    }

    private fun initDanmu() {
        dtv_content.initDanmuText(DanmuParameter.text, DanmuParameter.textSize, DanmuParameter.color)
        // DanmuParameter keeps references to the text view and the color container, so later
        // parameter changes can reach them.
        DanmuParameter.danmuTextView = dtv_content
        DanmuParameter.backgroundView = fl_danmu_container
    }

    private fun initContentAnimation() {

        // Starts with the full screen size; onMeasured later replaces the width with the measured
        // width of the text.
        DanmuTextViewAnimator.INSTANCE.resetSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                .startVertical(dtv_content)

        initBlingAnimation()


    }

    private fun initView() {

        // Tapping the text area shows the settings panel.
        fl_danmu_textview.setOnClickListener {
            collapseMenuPanel()
        }

        dtv_content.setOnDanmuListener(object : OnDanmuTextViewListener {
            override fun onDrawText() {

            }

            // Stores the measured size and gives the animator the text's own width, with the
            // screen height kept as the vertical range.
            override fun onMeasured(width: Int, height: Int) {
                contentWidth = width
                contentHeight = height

                DanmuTextViewAnimator.INSTANCE.resetSize(width, ScreenUtils.getScreenHeight())

            }
        })


        // 255 maps to brightness 1.0f, the maximum, for this window only.
        setWindowBrightness(255)


    }

    private fun setWindowBrightness(brightness: Int) {
        val lp = window.attributes
        // Scales 0–255 to the 0–1 range: 255 / 255.0f = 1.0f, and 128 gives about 0.5.
        lp.screenBrightness = brightness / 255.0f
        window.attributes = lp
    }

    private fun collapseMenuPanel() {
        LogUtils.i("collapseMenuPanel")

        // Shows the settings panel; only onCancelClick hides it again.
        dialog_settings.visibility = View.VISIBLE


    }

    private fun hideInput() {
        LogUtils.i("hideInput")
        isHideInput = true

        KeyboardUtils.isSoftInputVisible(this)

    }

    private fun initBlingAnimation() {
        LogUtils.i("initBlingAnimation")


        // Alpha moves linearly from 1 to 0.01 to 0 in each 500 ms cycle and repeats without end,
        // so the text blinks.
        blingAnim = ObjectAnimator.ofFloat(dtv_content, "alpha", 1f, 0.01f, 0f)

        blingAnim.apply {
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            duration = blingAnimDuration
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs only when the activity is coming back from onPause and the user has not paused it.
        if (needRestartAnim && ! isUserPaused) {
            LogUtils.i("onResume")

            needRestartAnim = false
        }

        MobclickAgent.onResume(this@DanmuDisplayActivity)
    }

    override fun onRestart() {
        super.onRestart()

        // onRestart follows onStop, so this resumes the video that onStop paused; color
        // backgrounds are left idle.
        if (isPlayVideo)
            mediaPlayer.start()
    }

    override fun onPause() {
        super.onPause()

        LogUtils.i("onPause")

        needRestartAnim = true

        MobclickAgent.onPause(this@DanmuDisplayActivity)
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

        // When the window gains focus, hide the system UI.
        if (hasFocus) {
            hideSystemUI()
        }
    }

    private fun hideSystemUI() {
        // Set the IMMERSIVE flag.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }

    // Shows the system bars by removing all the flags
    // except for the ones that make the content appear under the system bars.
    private fun showSystemUI() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }


}
