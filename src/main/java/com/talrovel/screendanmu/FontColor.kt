/*
 * Holds one palette entry: a color string and its checked flag.
 */
package com.talrovel.screendanmu

class FontColor(var color: String, var isChecked: Boolean)
