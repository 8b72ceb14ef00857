package com.talrovel.screendanmu

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/**
 * The app's start under its host: launches the manifest's MAIN/LAUNCHER activity, lets the main
 * looper run, prints the activity in front and saves a PNG of its window to target/screens/.
 */
class AppStart : AppTest() {
    @Test
    fun start() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo.name
        val activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), launcher).setup().get()
        idle()
        println("Activity in front: ${activity.javaClass.name}")
        val png = screenshot(activity, "start")
        assertEquals(SplashActivity::class.java, activity.javaClass)
        assertTrue(png.length() > 0)
    }
}
