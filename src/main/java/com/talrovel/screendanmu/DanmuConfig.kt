/*
 * Holds app-wide constants for danmu drawing, including background mode codes, text size limits
 * and steps, colour timing, default colours and text, and LED dot sizes.
 */
package com.talrovel.screendanmu

import android.graphics.Color

class DanmuConfig{
    companion object {
        /**
         * Codes 1 and 2 are the values the activity writes into DanmuParameter.backgroundType from
         * its colour and background callbacks.
         */
        val backgroundTypeColor=1
        val backgroundTypeVideo=2
        val maxTextSize=1000f
        val minTextSize=200f
        val textSize = 600f
        val colorTime: Long = 10
        val colorTimeEach: Int = 100
        val colorTimeChange: Long = 5
        val smallTextSize = 200f
        val textChangeSize: Int = 200
        val defaultTextColor: String = "#ffffff"
        val defaultBackground = "#000000"
        val defaultLedBackground: String = "#333333"
        val animatorDuration = 400
        val defaultText: String = "弹幕"
        val colorfulColorList = intArrayOf(Color.BLUE, Color.YELLOW, Color.RED, Color.GREEN)
        val ledRadius = 10
        val ledSpace = 4
    }

}
