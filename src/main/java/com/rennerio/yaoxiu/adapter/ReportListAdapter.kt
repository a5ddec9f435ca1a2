/*
 * Shows report reasons as a checkable list and keeps each choice in the item's own check field.
 */
package com.rennerio.yaoxiu.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennerio.frame.bean.ReportListBean
import com.rennerio.yaoxiu.ResourceIds
import org.jetbrains.anko.sdk27.coroutines.onClick

class ReportListAdapter(layoutResId: Int) :
    BaseQuickAdapter<ReportListBean.Data, ReportListAdapter.MViewHolder>(layoutResId) {

    override fun convert(holder: MViewHolder, item: ReportListBean.Data) {
        holder.itemView.findViewById<TextView>(ResourceIds.Id.tvInfo).text = item.illegal_type_name
        // The box is restored from the model on every bind, because recycled views still hold
        // their previous item's state.
        holder.itemView.findViewById<CheckBox>(ResourceIds.Id.cbReport).isChecked = item.check
        //item点击
        holder.itemView.onClick {
            holder.itemView.findViewById<CheckBox>(ResourceIds.Id.cbReport).isChecked =
                !holder.itemView.findViewById<CheckBox>(ResourceIds.Id.cbReport).isChecked
            item.check = holder.itemView.findViewById<CheckBox>(ResourceIds.Id.cbReport).isChecked
            notifyDataSetChanged()
        }
    }

    inner class MViewHolder(val rootView: View) : BaseViewHolder(rootView)
}
