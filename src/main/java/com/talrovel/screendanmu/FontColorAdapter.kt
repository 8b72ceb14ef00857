/*
 * Shows FontColor entries as swatches: each card is tinted from its color string, and a check mark
 * appears only on checked entries. Taps pass the bound entry to the registered
 * OnItemClickListener. setColorList swaps the contents without notifying the RecyclerView, so
 * callers must refresh it themselves. A listener must be set before items are tapped, since the
 * lateinit field throws if it is read unset.
 */
package com.talrovel.screendanmu

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

class FontColorAdapter : RecyclerView.Adapter<FontColorAdapter.FontColorViewHolder>() {
    private val dataList = ArrayList<FontColor>()
    private lateinit var listener: OnItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontColorViewHolder {
        // Inflated against the parent, so the layout's root width and height attributes apply.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_font_color, parent, false)
        return FontColorViewHolder(view)
    }

    override fun onBindViewHolder(holder: FontColorViewHolder, position: Int) {
        val data = dataList[position]

        holder.cardColor.run {
            // Color.parseColor throws IllegalArgumentException for strings it can't parse, such as
            // a missing # on a hex value.
            setCardBackgroundColor(Color.parseColor(data.color))
        }
        holder.ivCheck.run {
            // GONE rather than INVISIBLE, so unchecked swatches reserve no space for the icon.
            visibility = if (data.isChecked) View.VISIBLE else View.GONE
        }

        holder.itemView.setOnClickListener {
            listener.onColorClick(data)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Copies the list into the adapter's own storage, so later edits to the caller's list are not
     * seen.
     */
    fun setColorList(list: List<FontColor>) {
        dataList.clear()
        dataList.addAll(list)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    class FontColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardColor = itemView.findViewById<CardView>(R.id.card_color)
        val ivCheck = itemView.findViewById<ImageView>(R.id.iv_check)
    }

    interface OnItemClickListener {
        fun onColorClick(data: FontColor)
    }
}
