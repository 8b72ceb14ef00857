/*
 * Lists SampleText items in a RecyclerView, each row showing the text and a check image that is
 * visible only for checked items. Callers fill it with setDataList and must register a listener
 * before any row is tapped, because the lateinit listener is read on every click and receives the
 * tapped item.
 */
package com.talrovel.screendanmu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SampleTextAdapter : RecyclerView.Adapter<SampleTextAdapter.SampleTextViewHolder>() {
    private val dataList: MutableList<SampleText> = ArrayList()
    private lateinit var listener: OnItemClickListener

    interface OnItemClickListener {
        fun onItemClick(data: SampleText)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SampleTextViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_sample_text, parent, false)
        return SampleTextViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: SampleTextViewHolder,
        position: Int
    ) {
        val data = dataList[position]
        holder.tvContent.text = data.text
        // INVISIBLE rather than GONE keeps the icon's space, so the text does not shift when the
        // check state changes.
        holder.ivCheck.visibility = if (data.isChecked) View.VISIBLE else View.INVISIBLE
        // A new listener is set on every bind so that it captures the item now at this position,
        // not one from an earlier binding of a recycled row.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener.onItemClick(data)
            }
        })
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Copies the items into the adapter's own list but sends no change notification, so the caller
     * must trigger a refresh for rows to update.
     */
    fun setDataList(list: List<SampleText>) {
        dataList.clear()
        dataList.addAll(list)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    class SampleTextViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val tvContent: TextView = itemView.findViewById(R.id.tv_content)
        val ivCheck: ImageView = itemView.findViewById(R.id.iv_check)
    }
}
