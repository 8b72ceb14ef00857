/*
 * Builds a danmu settings panel as a LinearLayout that inflates its own layout and turns each tap
 * into a call on an OnSettingDialogListener. Construction inflates the views, wires the plain font
 * and background color rows, and fills the text field and the speed and size labels from
 * DanmuParameter and TransformParameter. showColorfulList and showVideoList reveal extra sections
 * and wire them only when they are called. The color and video lists live in the companion object,
 * so checked flags and the loaded video list persist across instances. Nearly every handler also
 * hides the soft keyboard of the text field.
 */
package com.talrovel.screendanmu

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.KeyboardUtils

import kotlinx.android.synthetic.main.layout_danmu_setting_dialog.view.*

class DanmuSettingDialog : LinearLayout {
    // Receives every user action. It stays null until setDialogListener is called, and because
    // each handler uses a safe call, taps before then only hide the keyboard or refresh labels.
    private var listener: OnSettingDialogListener? = null
    // The companion belongs to the class rather than to an instance, so checked flags set on these
    // FontColor items and the loaded video list carry over to any later dialog.
    companion object {
        var fontColorList = Constants.colorList
        var backgroundColorList = Constants.backgroundColorList
        val backgroundVideoList = ArrayList<BackgroundVideo>()

        /**
         * Each of the four colorful rows is assigned from Constants.colorList. showColorfulList
         * changes checked flags only through the list bound to the row that was tapped.
         */
        var fontColorList1 = Constants.colorList
        var fontColorList2 = Constants.colorList
        var fontColorList3 = Constants.colorList
        var fontColorList4 = Constants.colorList
    }

    // Every constructor ends in initViews, so the panel is built the same way whether it is
    // created in code or inflated from XML with attributes.
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initViews()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        initViews()
    }

    // Replaces any earlier listener, so only one listener receives callbacks at a time.
    fun setDialogListener(listener: OnSettingDialogListener) {
        this.listener = listener
    }

    private fun initViews() {
        // Attaches the layout as children of this view. It must run first, because every synthetic
        // view reference used below, such as et_danmu, resolves only after inflation.
        LayoutInflater.from(context).inflate(R.layout.layout_danmu_setting_dialog, this, true)
        initColors()
        et_danmu.setText(DanmuParameter.text)
        // Each label shows the current parameter divided by 100. For example, a textSize of 250
        // reads as 2X, because toInt drops the fraction.
        btn_normal_speed.text = "${TransformParameter.SPEED/100}X"
        btn_normal_font.text = "${(DanmuParameter.textSize/100).toInt()}X"
        // Returns true only for the send action, which consumes it. Other editor actions return
        // false and keep their default handling.
        et_danmu.setOnEditorActionListener (object : TextView.OnEditorActionListener{
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                var result = false
                if(actionId == EditorInfo.IME_ACTION_SEND){
                    // Sends the raw field text, which may be empty. The field is not cleared here,
                    // so the same text can be sent again.
                    listener?.onSendClick(et_danmu.text.toString())
                    KeyboardUtils.hideSoftInput(et_danmu)
                    result = true
                }
                return result
            }

        })
        btn_send.setOnClickListener(object : OnClickListener{
            override fun onClick(view: View?) {
                listener?.onSendClick(et_danmu.text.toString())
                KeyboardUtils.hideSoftInput(et_danmu)
            }

        })
        btn_quit.setOnClickListener(object : OnClickListener{
            override fun onClick(view: View?) {
                listener?.onQuitClick()
                KeyboardUtils.hideSoftInput(et_danmu)
            }
        })
        tv_cancel.setOnClickListener(object : OnClickListener{
            override fun onClick(view: View?) {
                listener?.onCancelClick()
                KeyboardUtils.hideSoftInput(et_danmu)
            }

        })
        btn_pause.setOnClickListener(object : OnClickListener{
            override fun onClick(view: View?) {
                listener?.onPauseClick()
                KeyboardUtils.hideSoftInput(et_danmu)
            }

        })
        btn_center.setOnClickListener(object : OnClickListener{
            override fun onClick(view: View?) {
                listener?.onCenterClick()
                KeyboardUtils.hideSoftInput(et_danmu)
            }

        })
        btn_bling.setOnClickListener(object : OnClickListener{
            override fun onClick(view: View?) {
                listener?.onBlingClick()
                KeyboardUtils.hideSoftInput(et_danmu)
            }

        })
        // The listener runs before the label is rebuilt. The label shows the new speed only if the
        // listener changed TransformParameter.SPEED synchronously. The size buttons below follow
        // the same order with DanmuParameter.textSize.
        btn_slow.setOnClickListener(object : OnClickListener{
            override fun onClick(view: View?) {
                listener?.onSlowClick()
                btn_normal_speed.text = "${TransformParameter.SPEED/100}X"
                KeyboardUtils.hideSoftInput(et_danmu)
            }

        })
        btn_fast.setOnClickListener(object : OnClickListener{
            override fun onClick(view: View?) {
                listener?.onFastClick()
                btn_normal_speed.text = "${TransformParameter.SPEED/100}X"
                KeyboardUtils.hideSoftInput(et_danmu)
            }

        })
        btn_normal_speed.setOnClickListener(object : OnClickListener{
            override fun onClick(view: View?) {
                listener?.onNormalSpeedClick()
                btn_normal_speed.text = "${TransformParameter.SPEED/100}X"
                KeyboardUtils.hideSoftInput(et_danmu)
            }

        })
        btn_big.setOnClickListener(object : OnClickListener{
            override fun onClick(view: View?) {
                listener?.onBigClick()
                btn_normal_font.text = "${(DanmuParameter.textSize/100).toInt()}X"
                KeyboardUtils.hideSoftInput(et_danmu)
            }

        })
        btn_small.setOnClickListener(object : OnClickListener{
            override fun onClick(view: View?) {
                listener?.onSmallClick()
                btn_normal_font.text = "${(DanmuParameter.textSize/100).toInt()}X"
                KeyboardUtils.hideSoftInput(et_danmu)
            }

        })
        btn_normal_font.setOnClickListener(object : OnClickListener{
            override fun onClick(view: View?) {
                listener?.onNormalFontClick()
                btn_normal_font.text = "${(DanmuParameter.textSize/100).toInt()}X"
                KeyboardUtils.hideSoftInput(et_danmu)
            }

        })
    }

    // Swaps the plain color section for the colorful one and wires three speed buttons and four
    // color rows. Each call sets new listeners and new adapters, replacing the earlier ones.
    // Unlike the other handlers, the three speed buttons here leave the keyboard open.
    fun showColorfulList() {
        ll_color_container.visibility = View.GONE
        ll_colorful_container.visibility = View.VISIBLE
        btn_color_fast.setOnClickListener(object : OnClickListener{
            override fun onClick(view: View?) {
                listener?.onColorFast()
            }
        })
        btn_color_slow.setOnClickListener(object : OnClickListener{
            override fun onClick(view: View?) {
                listener?.onColorSlow()
            }
        })
        btn_color_normal.setOnClickListener(object : OnClickListener{
            override fun onClick(view: View?) {
                listener?.onColorNormal()
            }

        })

        rv_font_color_1.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val colorAdapter1 = FontColorAdapter()
        colorAdapter1.setOnItemClickListener(object : FontColorAdapter.OnItemClickListener {
            override fun onColorClick(data: FontColor) {
                listener?.onFontColor1Changed(data.color)
                // Sets isChecked on every item equal to the tapped one and clears it on the rest,
                // then redraws the whole row. If the list holds several equal items, all of them
                // end up checked.
                for (color in fontColorList1) {
                    color.isChecked = data == color
                }
                colorAdapter1.notifyDataSetChanged()
                KeyboardUtils.hideSoftInput(et_danmu)
            }
        })
        colorAdapter1.setColorList(fontColorList1)
        rv_font_color_1.adapter = colorAdapter1

        rv_font_color_2.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val colorAdapter2 = FontColorAdapter()
        colorAdapter2.setOnItemClickListener(object : FontColorAdapter.OnItemClickListener {
            override fun onColorClick(data: FontColor) {
                listener?.onFontColor2Changed(data.color)
                for (color in fontColorList2) {
                    color.isChecked = data == color
                }
                colorAdapter2.notifyDataSetChanged()
                KeyboardUtils.hideSoftInput(et_danmu)
            }
        })
        colorAdapter2.setColorList(fontColorList2)
        rv_font_color_2.adapter = colorAdapter2

        rv_font_color_3.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val colorAdapter3 = FontColorAdapter()
        colorAdapter3.setOnItemClickListener(object : FontColorAdapter.OnItemClickListener {
            override fun onColorClick(data: FontColor) {
                listener?.onFontColor3Changed(data.color)
                for (color in fontColorList3) {
                    color.isChecked = data == color
                }
                colorAdapter3.notifyDataSetChanged()
                KeyboardUtils.hideSoftInput(et_danmu)
            }
        })
        colorAdapter3.setColorList(fontColorList3)
        rv_font_color_3.adapter = colorAdapter3

        rv_font_color_4.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val colorAdapter4 = FontColorAdapter()
        colorAdapter4.setOnItemClickListener(object : FontColorAdapter.OnItemClickListener {
            override fun onColorClick(data: FontColor) {
                listener?.onFontColor4Changed(data.color)
                for (color in fontColorList4) {
                    color.isChecked = data == color
                }
                colorAdapter4.notifyDataSetChanged()
                KeyboardUtils.hideSoftInput(et_danmu)
            }
        })
        colorAdapter4.setColorList(fontColorList4)
        rv_font_color_4.adapter = colorAdapter4
    }

    // Makes the video section visible and binds the shared list to a fresh adapter on each call.
    // The list is loaded only while it is still empty.
    fun showVideoList() {
        ll_video_container.visibility = View.VISIBLE
        // Filled once, with every video shipped in the assets.
        if (backgroundVideoList.isEmpty()) {
            // assets.list("") names the files at the top level of the assets. The !! throws if it
            // returns null. The suffix test is case-sensitive, so a file ending in .MP4 is
            // skipped. Each entry starts with false as its first argument.
            context.assets.list("")!!.filter { it.endsWith(".mp4") }
                .mapTo(backgroundVideoList) { BackgroundVideo(false, it, null) }
        }
        val videoAdapter = BackgroundVideoAdapter()
        rv_background_video.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        videoAdapter.setOnItemClickListener(object : BackgroundVideoAdapter.OnItemClickListener {
            override fun onVideoClick(data: BackgroundVideo) {
                // Passes the whole item rather than just its name. Unlike the colorful rows, this
                // handler changes no checked flag and does not redraw the list.
                listener?.onBackgroundVideoChanged(data)
                KeyboardUtils.hideSoftInput(et_danmu)
            }
        })
        videoAdapter.setVideoList(backgroundVideoList)
        rv_background_video.adapter = videoAdapter
    }

    // Wires the two rows that are shown from construction. The font row redraws itself after
    // notifying the listener, while the background row only notifies the listener and hides the
    // keyboard.
    private fun initColors() {
        rv_font_color.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val colorAdapter = FontColorAdapter()
        colorAdapter.setOnItemClickListener(object : FontColorAdapter.OnItemClickListener {
            override fun onColorClick(data: FontColor) {
                listener?.onFontColorChanged(data.color)
                colorAdapter.notifyDataSetChanged()
                KeyboardUtils.hideSoftInput(et_danmu)
            }
        })
        colorAdapter.setColorList(fontColorList)
        rv_font_color.adapter = colorAdapter

        rv_background_color.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val backgroundColorAdapter = FontColorAdapter()
        backgroundColorAdapter.setOnItemClickListener(object : FontColorAdapter.OnItemClickListener {
            override fun onColorClick(data: FontColor) {
                listener?.onBackgroundColorChanged(data.color)
                KeyboardUtils.hideSoftInput(et_danmu)
            }
        })
        backgroundColorAdapter.setColorList(backgroundColorList)
        rv_background_color.adapter = backgroundColorAdapter
    }

    // Callbacks for every control in the panel. Apart from the checked flags in the colorful rows,
    // the dialog only reports taps and leaves danmu state to the implementer. Colors arrive as the
    // color string of the tapped FontColor, unchanged.
    interface OnSettingDialogListener {
        fun onSendClick(danmuText: String)
        fun onQuitClick()
        fun onCancelClick()
        fun onPauseClick()
        fun onCenterClick()
        fun onBlingClick()
        fun onNormalSpeedClick()
        fun onSlowClick()
        fun onFastClick()
        fun onSmallClick()
        fun onBigClick()
        fun onNormalFontClick()
        fun onFontColorChanged(color: String)
        fun onBackgroundColorChanged(color: String)
        fun onBackgroundVideoChanged(video: BackgroundVideo)
        fun onColorSlow()
        fun onColorFast()
        fun onColorNormal()
        fun onFontColor1Changed(color: String)
        fun onFontColor2Changed(color: String)
        fun onFontColor3Changed(color: String)
        fun onFontColor4Changed(color: String)
    }
}
