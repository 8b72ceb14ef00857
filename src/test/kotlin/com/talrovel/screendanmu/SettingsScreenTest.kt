/*
 * Covers the settings screen. Its rows send intents out to an app market, to QQ and to the in-app
 * privacy activity, and a back button closes the screen. With activity checking switched on,
 * intents that nothing can handle fail, and the rows report that through toasts.
 */
package com.talrovel.screendanmu

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SettingsScreenTest : AppTest() {
    @Test
    fun rowsOpenTheMarketQqAndPrivacyAndBackCloses() {
        val settings = open<SettingsActivity>(R.id.btn_settings)
        click(settings, R.id.ll_comment)
        // The comment row fires an ACTION_VIEW intent with a market: URI.
        val market = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market", market.data!!.scheme)
        click(settings, R.id.ll_contact)
        assertEquals("mqqopensdkapi", shadowOf(app).nextStartedActivity.data!!.scheme)
        click(settings, R.id.ll_privacy)
        assertTrue(follow<Activity>() is PrivacyActivity)
        val back = settings.findViewById<View>(R.id.iv_back)
        assertEquals(app.getString(R.string.back), firstText(back.parent as ViewGroup))
        click(settings, R.id.iv_back)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun withNoMarketOrQqInstalledTheRowsSaySo() {
        // With activity checking on, starting an intent that nothing resolves throws, and the rows
        // fall back to toasts.
        shadowOf(app).checkActivities(true)
        val settings = open<SettingsActivity>(R.id.btn_settings)
        click(settings, R.id.ll_comment)
        assertEquals("无法打开应用市场", toastText())
        click(settings, R.id.ll_contact)
        assertEquals("请现安装最新版QQ", toastText())
    }

    @Test
    fun privacyScreenShowsThePolicy() {
        val settings = open<SettingsActivity>(R.id.btn_settings)
        click(settings, R.id.ll_privacy)
        val privacy = follow<PrivacyActivity>()
        // The privacy screen's first text is the policy string.
        assertEquals(app.getString(R.string.privacy_policy), firstText(privacy.findViewById(android.R.id.content)))
    }
}
