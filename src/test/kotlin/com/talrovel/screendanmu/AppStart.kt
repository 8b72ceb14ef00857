package com.talrovel.screendanmu

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.WindowManagerGlobal
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start under its host: launches the manifest's MAIN/LAUNCHER activity, lets the main
 * looper run, prints the activity in front and saves a PNG of its windows to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo.name
        val activity = Robolectric.buildActivity(Class.forName(name).asSubclass(android.app.Activity::class.java), launcher).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("Activity in front: ${activity.javaClass.name}")
        val png = screenshot(activity.window.decorView, "start")
        assertEquals(SplashActivity::class.java, activity.javaClass)
        assert(png.length() > 0)
    }

    companion object {
        /** Draws every window of the app over the given one, as the screen shows them, into target/screens/NAME.png. */
        fun screenshot(main: View, name: String): File {
            val bitmap = Bitmap.createBitmap(main.width, main.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val global = WindowManagerGlobal.getInstance()
            val roots = listOf(main) + global.viewRootNames.map { global.getRootView(it) }.filter { it !== main && it.isShown }
            for (root in roots) {
                val at = IntArray(2).also { root.getLocationOnScreen(it) }
                canvas.save()
                canvas.translate(at[0].toFloat(), at[1].toFloat())
                root.draw(canvas)
                canvas.restore()
            }
            val file = File("target/screens/$name.png")
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return file
        }
    }
}
