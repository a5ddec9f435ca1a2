package com.rennerio.yaoxiu.adapter

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennerio.frame.bean.CommonMsgBean
import com.rennerio.frame.db.DBManager
import com.rennerio.yaoxiu.R
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

class HistoryAdapter(layoutResId: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<TextView>(R.id.tvHistory).text = item
        // The "清空搜索历史" entry is a special row: no close button, no icon, centred text.
        if (item == "清空搜索历史") {
            holder.getView<RelativeLayout>(R.id.rlClose).visibility = View.GONE
            holder.getView<ImageView>(R.id.iv_icon).visibility = View.GONE
            holder.getView<TextView>(R.id.tvHistory).gravity = Gravity.CENTER
        } else {
            // A reused view of the special row gets the close button, icon and gravity back.
            holder.getView<RelativeLayout>(R.id.rlClose).visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.iv_icon).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tvHistory).gravity = Gravity.CENTER_VERTICAL
            holder.getView<RelativeLayout>(R.id.rlClose).onClick {
                val manager = DBManager.getManager(context)
                val allContent = manager?.allContent
                // When the stored history holds only this entry, the "清空搜索历史" row is removed
                // as well. A null manager falls to the else branch, where the ?. calls do nothing.
                if (manager != null && allContent != null && allContent.size == 1) {
                    DBManager.getManager(context)?.deleteOneData(item)
                    remove(item)
                    remove("清空搜索历史")
                } else {
                    DBManager.getManager(context)?.deleteOneData(item)
                    remove(item)
                }
                notifyDataSetChanged()
            }
        }
        // This also applies to the "清空搜索历史" row, which sends its own text.
        holder.getView<TextView>(R.id.tvHistory).onClick {
            // 把所选历史记录交给事件总线
            EventBus.getDefault().post(CommonMsgBean(item))
        }

    }

}
