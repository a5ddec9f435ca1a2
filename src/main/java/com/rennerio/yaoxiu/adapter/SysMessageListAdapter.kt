/*
 * Binds system notices into a pageable list, showing each notice's create_by as the name and its
 * notice_title as the body.
 */
package com.rennerio.yaoxiu.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennerio.frame.bean.SysMessageBean
import com.rennerio.yaoxiu.ResourceIds

class SysMessageListAdapter(layoutResId: Int) :
    BaseQuickAdapter<SysMessageBean.Data, SysMessageListAdapter.MViewHolder>(
        layoutResId
    ),
    LoadMoreModule {

    /**
     * Both text views are overwritten on every bind, so recycled rows never keep text from an
     * earlier notice.
     */
    override fun convert(holder: MViewHolder, item: SysMessageBean.Data) {
        holder.itemView.findViewById<TextView>(ResourceIds.Id.tvName).text = item.create_by
        holder.itemView.findViewById<TextView>(ResourceIds.Id.tvInfo).text = item.notice_title
    }

    inner class MViewHolder(view: View) : BaseViewHolder(view)

}
