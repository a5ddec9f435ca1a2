/*
 * Binds each followed user to a row with an avatar, name and introduction, and gives the row two
 * navigation targets. The avatar opens the userinfo route with the user's id. The button, always
 * labelled 私信 (private message), opens the chat route. Both listeners are set in convert, so each
 * captures the item currently bound to that row.
 */
package com.rennerio.yaoxiu.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.kotlin.onClick
import com.rennerio.frame.bean.FollowListBean
import com.rennerio.frame.img.GlideImageManager
import com.rennerio.frame.widgets.CircleImageView
import com.rennerio.yaoxiu.ResourceIds.Id

class FollowListAdapter(layoutResId: Int) : BaseQuickAdapter<FollowListBean.Data, FollowListAdapter.MViewHolder>(layoutResId) {
    override fun convert(holder: MViewHolder, item: FollowListBean.Data) {
        GlideImageManager.loadImage(context,
                item.user_head_img ?: "ds",
                holder.itemView.findViewById<CircleImageView>(Id.ivAvatar))
        holder.itemView.findViewById<TextView>(Id.tvName).text = item.user_name
        holder.itemView.findViewById<TextView>(Id.tvInfo).text = item.user_introduction
        holder.itemView.findViewById<TextView>(Id.tvManager).text = "私信"

        holder.itemView.findViewById<CircleImageView>(Id.ivAvatar).onClick {
            ARouter.getInstance()
                    .build("/frame/userinfo")
                    .withInt("userId", Integer.parseInt(item.id))
                    .navigation()
        }
        holder.itemView.findViewById<TextView>(Id.tvManager).onClick {
            ARouter.getInstance()
                    .build("/frame/chat")
                    .withString("targetId", item.user_name)
                    .withString("conv_title", item.user_nick_name)
                    .withString("targetAppKey", "YOUR_APP_KEY")
                    .navigation()
        }

    }


    inner class MViewHolder(view: View) :BaseViewHolder(view)
}
