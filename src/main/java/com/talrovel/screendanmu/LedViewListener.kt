/*
 * Callbacks from ledView for its measurement and its text drawing.
 */
package com.talrovel.screendanmu

interface LedViewListener {
    fun onMeasured(width : Int,height : Int)

    fun onDrawText()
}
