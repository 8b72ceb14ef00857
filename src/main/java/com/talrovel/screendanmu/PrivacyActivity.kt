/*
 * Inflates the privacy policy layout; the activity holds no other state or logic.
 */
package com.talrovel.screendanmu

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * 隐私政策
 */
class PrivacyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
    }
}
