/*
 * Keeps the danmu settings as shared, mutable state in the companion object. The setters for text,
 * color, background color, text size and color time store the value and then push it to whichever
 * danmuTextView or backgroundView is assigned at that moment. Those views must be assigned before
 * the changes can show. The size helpers clamp to minTextSize and maxTextSize, and the color-time
 * helpers set a fixed delay or clamp one against the default.
 */
package com.talrovel.screendanmu

import android.graphics.Color
import android.view.View
import com.blankj.utilcode.util.LogUtils

/**
 * 弹幕参数统一管理
 */

class DanmuParameter {
    companion object {
        /**
         * While this is null, the setters below only store their value; the view is not updated
         * later from the stored value.
         */
        var danmuTextView: IDanmuView? = null
        var backgroundView: View? = null
        var text = DanmuConfig.defaultText
            set(value) {
                field = value

                danmuTextView?.resetDanmu(text)
            }
        var color = DanmuConfig.defaultTextColor
            set(value) {
                field = value

                danmuTextView?.resetTextColor(color)
            }

        //彩色字体的颜色库
        var colorList = DanmuConfig.colorfulColorList
        //背景颜色
        var backgroundColor = DanmuConfig.defaultBackground
            set(value) {
                field = value

                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // after the field has already been stored.
                backgroundView?.setBackgroundColor(Color.parseColor(backgroundColor))
            }
        var backgroundType = DanmuConfig.backgroundTypeColor

        //增大和减少字体大小
        val textSizeChangeSize = DanmuConfig.textChangeSize

        //字体大小
        var textSize = DanmuConfig.textSize
            set(value) {
                field = value

                danmuTextView?.resetTextSize(textSize)
            }

        //最大值和最小值
        var maxTextSize = DanmuConfig.maxTextSize
        var minTextSize = DanmuConfig.minTextSize

        //颜色变化的时间
        var colorTime = DanmuConfig.colorTime
            set(value) {
                field = value

                danmuTextView?.resetColorTime(colorTime)
            }
        //是否开启音乐
        var isPlayMusic = false
        /**
         * Assigning through the setter, rather than to the field, is what updates the view.
         */
        fun normalTextSize() {
            textSize = DanmuConfig.textSize
        }

        fun smallTextSize() {
            resetTextSize(-textSizeChangeSize)
        }

        fun bigTextSize() {
            resetTextSize(textSizeChangeSize)
        }

        fun fastTextColor() {
            // The fixed values here and in slowTextColor are assigned directly and skip the clamp
            // in resetTextColorfulTime.
            colorTime = 10L
        }

        fun slowTextColor() {
            colorTime = 1000L
        }

        fun normalTextColor() {
            colorTime = DanmuConfig.colorTime
        }

        fun resetTextColorfulTime(resize: Long) {
            val colorMaxTime = colorTime + resize
            // The bounds test the sum. Under a fifth of the default it snaps to 10, over five
            // times it is held at five times, otherwise the sum is kept.
            if (colorMaxTime < (DanmuConfig.colorTime / 5)) {
                colorTime = 10L
            } else if (colorMaxTime > (DanmuConfig.colorTime * 5)) {
                colorTime = (DanmuConfig.colorTime * 5)
            } else {
                colorTime = colorMaxTime
            }
        }

        fun resetTextSize(resize: Int) {
            val danmuTextSize = textSize + resize
            LogUtils.i("danmu text size $danmuTextSize")
            // The clamp is inclusive at both ends, so with min 20 and size 24, a resize of -8
            // gives 16 and stores 20.
            if (danmuTextSize <= minTextSize) {
                textSize = minTextSize
            } else if (danmuTextSize >= maxTextSize) {
                textSize = maxTextSize
            } else {
                textSize = danmuTextSize
            }
        }
    }
}
