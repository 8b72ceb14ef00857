/*
 * Declares resets for a danmu's text color, size, text and color time.
 */
package com.talrovel.screendanmu

interface IDanmuView {
    fun resetTextColor(color: String)

    fun resetTextSize(size: Float)

    fun resetDanmu(text: String)

    fun resetColorTime(time: Long)
}
