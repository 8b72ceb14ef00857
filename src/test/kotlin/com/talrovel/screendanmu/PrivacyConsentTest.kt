/*
 * Covers the privacy consent prompt at app start. Agreeing stores false under
 * "show_privacy_dialog", so later starts skip the dialog and go straight to the main screen.
 * Refusing exits the app through System.exit, which the test intercepts with a temporary security
 * manager so the JVM keeps running.
 */
package com.talrovel.screendanmu

import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.security.Permission

class PrivacyConsentTest : AppTest() {
    private fun tap(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    @Test
    fun agreeIsStoredAndOpensTheMainScreenAndALaterStartSkipsTheDialog() {
        val splash = launch(SplashActivity::class.java)
        // With no stored choice, the splash shows the dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        tap(AlertDialog.BUTTON_POSITIVE)
        assertFalse(SPUtils.getInstance().getBoolean("show_privacy_dialog", true))
        assertTrue(splash.isFinishing)
        follow<SampleTextActivity>()

        val later = launch(SplashActivity::class.java)
        // On a later start no dialog shows; the splash finishes and starts the main screen at
        // once.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        assertTrue(later.isFinishing)
        assertEquals(SampleTextActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun disagreeExitsTheAppAndStoresNoConsent() {
        val splash = launch(SplashActivity::class.java)
        val previous = System.getSecurityManager()
        var exit: Int? = null
        // AppUtils.exitApp() ends in System.exit, which would end this JVM: refuse the exit, note it
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) {
                exit = status
                throw SecurityException("exit $status")
            }

            // Every other permission check is allowed, so the test can still restore the previous
            // manager.
            override fun checkPermission(perm: Permission) {}
        })
        try {
            tap(AlertDialog.BUTTON_NEGATIVE)
        } catch (refused: SecurityException) {
        } finally {
            System.setSecurityManager(previous)
        }
        // Exit status 0 was requested, and nothing was stored and no activity was started.
        assertEquals(0, exit)
        assertTrue(splash.isFinishing)
        assertFalse(SPUtils.getInstance().contains("show_privacy_dialog"))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
