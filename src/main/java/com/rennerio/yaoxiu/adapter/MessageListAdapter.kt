/*
 * Binds "liked your work" notifications, with paging from LoadMoreModule. For each item, convert
 * shows the first user's avatar, builds a sentence from that user's nickname and the user count,
 * and copies the remark text.
 */
package com.rennerio.yaoxiu.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennerio.frame.bean.MessageBean
import com.rennerio.frame.img.GlideImageManager
import com.rennerio.frame.widgets.CircleImageView
import com.rennerio.yaoxiu.ResourceIds

class MessageListAdapter(layoutResId: Int) :
    BaseQuickAdapter<MessageBean.Data, MessageListAdapter.MViewHolder>(layoutResId),
    LoadMoreModule {

    /**
     * When user_head_img is null, a fixed non-null string is passed to the image loader instead.
     */
    override fun convert(holder: MViewHolder, item: MessageBean.Data) {
        //头像
        GlideImageManager.loadImage(
            context,
            item.users[0].user_head_img ?: "ds",
            holder.itemView.findViewById<CircleImageView>(ResourceIds.Id.ivAvatar)
        )
        // For example, three users whose first nickname is A give "A等3人赞了你的作品", while a single
        // user gives the nickname plus "赞了你的作品".
        if (item.users.size > 1) {
            holder.itemView.findViewById<TextView>(ResourceIds.Id.tvName).text =
                item.users[0].user_nick_name + "等" + item.users.size + "人赞了你的作品"
        }
        if (item.users.size == 1) {
            holder.itemView.findViewById<TextView>(ResourceIds.Id.tvName).text =
                item.users[0].user_nick_name + "赞了你的作品"
        }
        holder.itemView.findViewById<TextView>(ResourceIds.Id.tvInfo).text = item.remark
    }

    inner class MViewHolder(view: View) : BaseViewHolder(view) {

    }
}
