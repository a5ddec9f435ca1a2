/*
 * Lists system messages and shows a toast for incoming single-chat messages. onCreate registers
 * for JMessage events, then builds a MessagePresenter and asks it for messages of type
 * messageType. The presenter reports back through the MessageContract.View callbacks.
 * showSysMessages adds the results to the list and refreshes the adapter, and showDataEmptyView
 * shows the empty layout. Both callbacks use mMessageAdapter, which initView sets up, so they
 * depend on initView having run. onDestroy unregisters the event receiver.
 */
package com.rennerio.yaoxiu.activity

import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.enums.ConversationType
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.Message
import cn.jpush.im.android.api.model.UserInfo
import com.alibaba.android.arouter.facade.annotation.Route
import com.rennerio.frame.base.BaseActivity
import com.rennerio.frame.bean.MessageBean
import com.rennerio.frame.bean.SysMessageBean
import com.rennerio.frame.utils.ToastUtils
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.adapter.SysMessageListAdapter
import com.rennerio.yaoxiu.contract.MessageContract
import com.rennerio.yaoxiu.presenter.MessagePresenter
import kotlinx.android.synthetic.main.fg_content_worksmessage.*

@Route(path = "/frame/sysmsg")
class SystemMsgActivity : BaseActivity(), MessageContract.View {
    override fun showSysMessages(data: SysMessageBean) {
        // New results are added to the rows already held, not put in their place, so each load
        // makes the list longer.
        messages.addAll(data.data)
        // The adapter gets the whole built-up list each time.
        mMessageAdapter.setList(messages)
        mMessageAdapter.notifyDataSetChanged()
    }

    override fun showLoadingDialog() {
        TODO("Not yet implemented")
    }

    override fun showMessage(msg: String) {
        ToastUtils.show(msg)
    }

    override fun showMessages(data: MessageBean) {

    }

    override fun showLoadingFailedView() {
        TODO("Not yet implemented")
    }

    override fun showNetErrorView() {
        TODO("Not yet implemented")
    }

    override fun dismissLoadingDialog() {
        TODO("Not yet implemented")
    }

    override fun showDataEmptyView() {
        // The empty layout is attached to the adapter and stays out of the list rows.
        mMessageAdapter.setEmptyView(R.layout.empty_view)
    }


    override fun getLayoutID(): Int=R.layout.fg_content_worksmessage

    override fun initView() {
        commonTitle.setTvTitleText("消息")
        commonTitle.setBackButtonOnClick {
            finish()
        }
        commonTitle.setDividingLineVisiable(View.VISIBLE)
        rvTalent?.layoutManager = LinearLayoutManager(this@SystemMsgActivity,
            LinearLayoutManager.VERTICAL,
            false)
        mMessageAdapter=SysMessageListAdapter(R.layout.item_fragment_systemmsg)
        rvTalent.adapter=mMessageAdapter
    }
    private var savedPosition: Int = 0
    // Holds 0, which onCreate passes as the type to load.
    private var messageType = 0
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        // Stores savedPosition under the key "positions".
        outState.putInt("positions", savedPosition)
    }
    override fun initData() {

    }

    private lateinit var mMessageAdapter: SysMessageListAdapter

    // This list belongs to the activity and holds every row shown so far.
    private val messages = ArrayList<SysMessageBean.Data>()
    private val conversations:List<Conversation> = ArrayList()
    private lateinit var mPresenter: MessagePresenter
    private var userNames: List<String> = ArrayList()
    private val initialPage = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this activity for JMessage events, which are delivered to onEventMainThread below.
        JMessageClient.registerEventReceiver(this)
        mPresenter = MessagePresenter(this)
        // Loading starts at once. Its results come back through showSysMessages, showDataEmptyView
        // or showMessage.
        mPresenter.loadSysMessages(messageType)
    }

    override fun onDestroy() {
        JMessageClient.unRegisterEventReceiver(this)
        super.onDestroy()
    }
    fun onEventMainThread(event: MessageEvent?) {
        val msg: Message? = event?.message
        // If the event is null, the safe calls give null and the check fails. The toast is then
        // skipped, as it is for any group or other target type.
        if (msg?.targetType == ConversationType.single) {

            // For a single-chat target, the target info is cast to UserInfo. Its user name and app
            // key identify the conversation.
            val userInfo: UserInfo = msg.targetInfo as UserInfo
            val conversation: Conversation =
                JMessageClient.getSingleConversation(userInfo.userName,
                    userInfo.appKey)
            // The toast shows the conversation's latest text, not the text read from the event's
            // message.
            val text = conversation.latestText
            ToastUtils.show(text, 0)
        }
    }
}
