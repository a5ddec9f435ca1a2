/*
 * Supplies the two row types of an indexed city list: index header rows and city rows. The
 * IndexableAdapter base decides which rows are headers and passes either a title string or a
 * CityBean. This class only inflates the two layouts and writes text into the matching holder.
 */
package com.rennerio.yaoxiu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rennerio.frame.bean.CityBean
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.ResourceIds
import me.yokeyword.indexablerv.IndexableAdapter

class CityListAdapter(context: Context) : IndexableAdapter<CityBean>() {
    private val context: Context
    private val inflater: LayoutInflater

    /**
     * The inflater is built once from the constructor context and reused for every row.
     */
    init {
        this.context = context
        this.inflater = LayoutInflater.from(this.context)
    }

    override fun onCreateTitleViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_city_list_title, parent, false)
        return TitleViewHolder(view)
    }

    override fun onCreateContentViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_city_list_content, parent, false)
        return CityViewHolder(view)
    }

    override fun onBindTitleViewHolder(holder: RecyclerView.ViewHolder?, title: String?) {
        // The cast holds only because onCreateTitleViewHolder is the sole producer of title
        // holders; a holder of any other type would throw ClassCastException here.
        val titleViewHolder = holder as TitleViewHolder
        titleViewHolder.tvTitle.text = title
    }

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, contentItem: CityBean?) {
        val contentViewHolder = holder as CityViewHolder
        // A null item or a null name shows empty text, so a recycled row never keeps the previous
        // city's name.
        contentViewHolder.tvContent.text = contentItem?.name ?: ""
    }

    internal inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView

        init {
            tvTitle = itemView.findViewById(ResourceIds.Id.tv_index)
        }
    }

    internal inner class CityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvContent: TextView

        init {
            tvContent = itemView.findViewById(ResourceIds.Id.tv_content)
        }
    }
}
