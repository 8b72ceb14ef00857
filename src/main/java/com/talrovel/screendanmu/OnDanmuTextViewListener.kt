package com.talrovel.screendanmu

/**
 * The danmu text view reports its measured size and draws through the same callbacks as the LED
 * view, so both share one listener type.
 */
typealias OnDanmuTextViewListener = LedViewListener
