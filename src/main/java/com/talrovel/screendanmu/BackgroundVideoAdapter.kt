/*
 * Shows BackgroundVideo entries in a RecyclerView, with a thumbnail and a check mark on each row,
 * and passes row taps to a registered listener. setVideoList replaces the held list.
 * onBindViewHolder then reads that list by position and attaches each row's click handler.
 */
package com.talrovel.screendanmu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

class BackgroundVideoAdapter : RecyclerView.Adapter<BackgroundVideoAdapter.BackgroundVideoViewHolder>() {

    /**
     * Holds its own list; setVideoList clears and refills it, so later changes to the caller's
     * list do not appear here.
     */
    private val dataList = ArrayList<BackgroundVideo>()

    /**
     * Must be set before any row is tapped, or the click handler throws on this lateinit access.
     */
    private lateinit var listener : OnItemClickListener


    class BackgroundVideoViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        val ivBackground = itemView.findViewById<ImageView>(R.id.imageView4)
        val ivCheck = itemView.findViewById<ImageView>(R.id.iv_check)
    }

    //定义点击事件的入口
    interface OnItemClickListener{

        /**
         *  点击视频后，调用的方法
         */
        fun onVideoClick(data : BackgroundVideo)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackgroundVideoViewHolder {
        val adapterView = LayoutInflater.from(parent.context).inflate(R.layout.item_background_video, parent, false)
        return BackgroundVideoViewHolder(adapterView)
    }

    override fun onBindViewHolder(holder: BackgroundVideoViewHolder, position: Int) {

        val data = dataList[position]
        holder.ivBackground.setImageBitmap(data.bitmap)
        // INVISIBLE keeps the check mark's space, so the row layout does not shift when the
        // checked state changes.
        holder.ivCheck.visibility = if(data.isChecked) View.VISIBLE else View.INVISIBLE

        // Reassigned on every bind, so a recycled row reports the entry it now shows.
        holder.itemView.setOnClickListener {
            listener.onVideoClick(data)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener){
        this.listener = listener
    }

    fun setVideoList(list : List<BackgroundVideo>){
        dataList.clear()
        dataList.addAll(list)
    }
}
