package com.talrovel.screendanmu

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View

class BackgroundVideoSurfaceView : SurfaceView {
    var measureWidth = 0f
    var measureHeight = 0f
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
        measureWidth = width
        measureHeight = height
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)

        // A positive measureWidth overrides the spec width, truncated, so 720.6f gives 720. Height
        // always comes from the spec, and measureHeight is never read.
        setMeasuredDimension(if(measureWidth > 0) measureWidth.toInt() else width, height)
    }
}
