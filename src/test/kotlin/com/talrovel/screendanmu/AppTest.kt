package com.talrovel.screendanmu

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/**
 * The host's part for every test: Robolectric makes a new Application per test, which utilcode's
 * start-up provider would be handed on a device; activities that the app starts are launched here.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun host() {
        // frames come with the clock, as on a device, not all at once at each idle
        ShadowChoreographer.setPaused(true)
        Utils.init(app)
        SPUtils.getInstance().clear()
        // a new process starts from the defaults: the shared parameters are static here
        DanmuParameter.danmuTextView = null
        DanmuParameter.backgroundView = null
        DanmuParameter.text = DanmuConfig.defaultText
        DanmuParameter.color = DanmuConfig.defaultTextColor
        DanmuParameter.textSize = DanmuConfig.textSize
        DanmuParameter.colorTime = DanmuConfig.colorTime
        TransformParameter.SPEED = TransformParameter.ORIGINSPEED
    }

    /** Starts the app with the consent already given and taps a button of the main screen. */
    fun <T : Activity> open(button: Int): T {
        SPUtils.getInstance().put("show_privacy_dialog", false)
        launch(SplashActivity::class.java)
        follow<SampleTextActivity>().findViewById<View>(button).performClick()
        return follow()
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /** Taps row POSITION of the list ID. */
    fun tapRow(activity: Activity, id: Int, position: Int) {
        activity.findViewById<RecyclerView>(id).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** Chooses background video POSITION on a danmu screen, with the host's part of playback done. */
    fun chooseVideo(activity: Activity, position: Int) {
        // the host's part: the media framework reports each clip as a playable 1 s video
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        DataSource.setFileDescriptorTransform { _, offset -> "apk@$offset" }
        // and the device creates the video surface
        val surface = activity.findViewById<BackgroundVideoSurfaceView>(R.id.sfv_background)
        shadowOf(surface).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(surface.holder) }
        tapRow(activity, R.id.rv_background_video, position)
        idle(100)
    }

    /** With a video chosen on SCREEN, the user leaves the app, comes back, then presses back: PLAYER pauses while away and is released at the end. */
    fun leaveReturnAndGoBack(screen: Activity, player: MediaPlayer) {
        chooseVideo(screen, 0)
        val controller = screens.last()
        controller.pause().stop()
        assertFalse(player.isPlaying)
        controller.restart().start().resume()
        assertTrue(player.isPlaying)
        screen.onBackPressed()
        controller.pause().stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    fun toastText(): String? = (ShadowToast.getLatestToast()?.view as? ViewGroup)?.let(::firstText)

    /** The text of the first TextView inside GROUP. */
    fun firstText(group: ViewGroup): String? = (0 until group.childCount).map { group.getChildAt(it) }
        .firstNotNullOfOrNull { if (it is TextView) it.text.toString() else (it as? ViewGroup)?.let(::firstText) }

    fun Bitmap.has(color: Int) = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }.contains(color)

    fun idle(millis: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Waits for the app's worker threads (the LED bitmaps), then runs what they handed to the main thread. */
    fun settle() {
        do {
            while (Thread.getAllStackTraces().keys.any { it.name.startsWith("Thread-") }) Thread.sleep(5)
            idle()
        } while (Thread.getAllStackTraces().keys.any { it.name.startsWith("Thread-") })
    }

    val screens = ArrayList<ActivityController<out Activity>>()

    /** Launches the activity that the app started last, as the system would: the one in front pauses and stops. */
    fun <T : Activity> follow(): T {
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        val previous = screens.lastOrNull()?.takeUnless { it.get().isFinishing }?.pause()
        idle()
        val controller = Robolectric.buildActivity(type, intent).setup()
        screens.add(controller)
        previous?.stop()
        idle()
        return controller.get()
    }

    fun <T : Activity> launch(type: Class<T>): T {
        val controller = Robolectric.buildActivity(type).setup()
        screens.add(controller)
        idle()
        return controller.get()
    }

    /** Copies the activity's window and the dialogs shown over it, as the screen shows them. */
    fun capture(activity: Activity): Bitmap {
        val main = activity.window.decorView
        val screen = Bitmap.createBitmap(main.width, main.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(screen)
        for (window in listOf(activity.window) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!! }) {
            val view = window.decorView
            val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            PixelCopy.request(window, shot, {}, Handler(Looper.getMainLooper()))
            val at = Rect()
            Gravity.apply(window.attributes.gravity, view.width, view.height, Rect(0, 0, main.width, main.height), window.attributes.x, window.attributes.y, at)
            canvas.drawBitmap(shot, at.left.toFloat(), at.top.toFloat(), null)
        }
        idle(0)
        return screen
    }

    /** Saves what capture shows to target/screens/NAME.png. */
    fun screenshot(activity: Activity, name: String): File {
        val file = File("target/screens/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { capture(activity).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
