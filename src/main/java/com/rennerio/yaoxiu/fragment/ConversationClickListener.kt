package com.rennerio.yaoxiu.fragment

import android.view.View
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.UserInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class ConversationClickListener(private val list: List<Conversation>) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val conversation = adapter.getItem(position) as Conversation
        // position indexes the conversation list, not the adapter items. Both must share order,
        // and a shorter list throws.
        val conversationList = list[position]
        // The target must be a UserInfo, meaning a one-to-one conversation; otherwise the cast
        // throws.
        val userInfo = conversationList.targetInfo as UserInfo
        val userID = userInfo.userName
        ARouter.getInstance().build("/frame/chat").withString("targetId", userID)
            .withString("conv_title", conversationList.title).withString("targetAppKey", conversationList.targetAppKey)
            .withInt("draft", position)
            .navigation()
    }
}
