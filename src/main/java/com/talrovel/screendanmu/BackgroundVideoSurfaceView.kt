package com.talrovel.screendanmu

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View

class BackgroundVideoSurfaceView : SurfaceView {
    var width1 = 0f
    var height1 = 0f
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)


    /**
     * Applies on the next measure pass, since nothing here requests layout.
     */
    fun setMeasure(width : Float, height : Float){
        width1 = width
        height1 = height
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)

        // A positive width1 overrides the spec width, truncated, so 720.6f gives 720. Height
        // always comes from the spec, and height1 is never read.
        setMeasuredDimension(if(width1 > 0) width1.toInt() else width, height)
    }
}
