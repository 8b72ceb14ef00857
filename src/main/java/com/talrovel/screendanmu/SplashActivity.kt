/*
 * Splash screen that, on each resume, either shows the privacy dialog or goes straight to
 * SampleTextActivity. The choice rests on the show_privacy_dialog preference. It reads as true
 * until the user agrees, which stores false. Disagreeing exits the app.
 */
package com.talrovel.screendanmu

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.umeng.analytics.MobclickAgent

/**
 * 闪屏
 */
class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }

    /**
     * 首次打开APP
     */
    private fun initFirstOpen() {
        // A missing key reads as true, so a fresh install always shows the dialog.
        val isFirstOpen = SPUtils.getInstance().getBoolean("show_privacy_dialog", true)
        if (isFirstOpen) {
            showPrivacyDialog()
        } else {
            enterMain()
        }
    }

    /**
     * 进入主页面SampleTextActivity
     */
    private fun enterMain() {
        ActivityUtils.startActivity(Intent(this, SampleTextActivity::class.java))
        // Finishing means Back from SampleTextActivity does not return to the splash.
        finish()
    }

    /**
     * 显示隐私弹窗
     */
    private fun showPrivacyDialog() {
        // The dialog may still be up from an earlier resume.
        if (supportFragmentManager.findFragmentByTag("privacyDialog") != null) return
        PrivacyDialogFragment(object : PrivacyDialogFragment.PrivacyDialogListener {
            override fun onAgreeClick() {
                // The flag is written before leaving, so later launches skip the dialog.
                SPUtils.getInstance().put("show_privacy_dialog", false)
                enterMain()
            }

            override fun onDisagreeClick() {
                AppUtils.exitApp()
            }
        }).apply {
            // A non-cancelable dialog ignores Back and outside taps, leaving the two buttons as
            // the only way out.
            this.isCancelable = false
        }.show(supportFragmentManager, "privacyDialog")
    }

    override fun onResume() {
        super.onResume()
        // Umeng session tracking needs onResume and onPause to be called in pairs, matching the
        // call in onPause below.
        MobclickAgent.onResume(this)
        initFirstOpen()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
