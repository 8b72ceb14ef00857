package com.talrovel.screendanmu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * One page of sample texts. Tapping a row makes its text the danmu text, shown by the preview,
 * and marks that row alone as checked.
 */
class SampleFragment(private val list: List<SampleText>, private val previewView: DanmuTextView) : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val adapter = SampleTextAdapter()
        adapter.setOnItemClickListener(object : SampleTextAdapter.OnItemClickListener {
            override fun onItemClick(data: SampleText) {
                for (sampleText in list) {
                    sampleText.isChecked = sampleText == data
                }
                adapter.notifyDataSetChanged()
                DanmuParameter.danmuTextView = previewView
                DanmuParameter.text = data.text
            }
        })
        adapter.setDataList(list)
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }
}
