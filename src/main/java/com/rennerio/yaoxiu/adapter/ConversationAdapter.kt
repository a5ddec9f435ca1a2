package com.rennerio.yaoxiu.adapter

import android.graphics.Bitmap
import android.widget.TextView
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback
import cn.jpush.im.android.api.callback.GetUserInfoCallback
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.UserInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennerio.frame.widgets.CircleImageView
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.ResourceIds

/**
 *
 * 文件描述：聊天会话数据
 */

class ConversationAdapter(layoutResId: Int) : BaseQuickAdapter<Conversation, BaseViewHolder>(layoutResId), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: Conversation) {
        // The user lookup runs asynchronously on every bind, so name and latest text show first
        // and the avatar arrives later. Until then the row shows the default head, and its avatar
        // view keeps whose avatar it waits for.
        holder.itemView.findViewById<CircleImageView>(ResourceIds.Id.ivAvatar).tag = item.targetId
        holder.itemView.findViewById<CircleImageView>(ResourceIds.Id.ivAvatar).setImageResource(R.mipmap.jmui_head_icon)
        JMessageClient.getUserInfo(item.targetId, UserInfoCallback(holder))
        holder.itemView.findViewById<TextView>(ResourceIds.Id.tvName).text = item.title
        holder.itemView.findViewById<TextView>(ResourceIds.Id.tvInfo).text = item.latestText
    }

    class UserInfoCallback(private val holder: BaseViewHolder) : GetUserInfoCallback() {
        override fun gotResult(responseCode: Int, responseMessage: String?, info: UserInfo?) {
            // A nonzero lookup code leaves the default icon set at bind; an answer for a user the
            // row no longer shows is dropped.
            if (responseCode == 0) {
                info?.getAvatarBitmap(object : GetAvatarBitmapCallback() {
                    override fun gotResult(responseCode: Int, responseMessage: String?, avatarBitmap: Bitmap?) {
                        if (holder.itemView.findViewById<CircleImageView>(ResourceIds.Id.ivAvatar).tag != info.userName) {
                            return
                        }
                        if (responseCode == 0) {
                            holder.itemView.findViewById<CircleImageView>(ResourceIds.Id.ivAvatar).setImageBitmap(avatarBitmap)
                        } else {
                            // Any nonzero avatar result falls back to the bundled default head
                            // icon.
                            holder.itemView.findViewById<CircleImageView>(ResourceIds.Id.ivAvatar).setImageResource(R.mipmap.jmui_head_icon)
                        }
                    }
                })
            }
        }

    }
}
