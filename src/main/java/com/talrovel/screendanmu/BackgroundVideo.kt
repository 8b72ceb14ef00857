/*
 * Holds one background video entry: its name, an optional thumbnail and its checked state.
 */
package com.talrovel.screendanmu

import android.graphics.Bitmap

class BackgroundVideo(var isChecked : Boolean, var videoName : String, var bitmap : Bitmap?)
