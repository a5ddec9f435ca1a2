package com.rennerio.yaoxiu.fragment

import android.view.View
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.UserInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.rennerio.frame.bean.FansListBean

class ConversationClickListener(private val conversations: List<Conversation>) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The row is a fan: the chat opens with that user, titled and keyed as their conversation in
        // the list when there is one.
        val fan = adapter.getItem(position) as FansListBean.Data
        val conversation = conversations.find { (it.targetInfo as UserInfo).userName == fan.user_name }
        ARouter.getInstance().build("/frame/chat").withString("targetId", fan.user_name)
            .withString("conv_title", conversation?.title ?: fan.user_nick_name).withString("targetAppKey", conversation?.targetAppKey)
            .withInt("draft", position)
            .navigation()
    }
}
