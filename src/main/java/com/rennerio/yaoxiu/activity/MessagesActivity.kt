/*
 * Shows the messages screen with two tabs, a conversation list and a message list, switched by a
 * radio group and hosted as fragments in fl_contain. selectTab hides both fragments in one
 * transaction, then adds or shows the chosen one in a second transaction. The fragments carry
 * fixed tags, so initView can reuse the ones the fragment manager restores. In onCreate the screen
 * registers with JMessageClient, which delivers chat events to onEventMainThread until onDestroy
 * unregisters it, and asks the presenter to load messages, whose results showMessages appends to
 * messageList.
 */
package com.rennerio.yaoxiu.activity

import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.enums.ConversationType
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.UserInfo
import com.alibaba.android.arouter.facade.annotation.Route
import com.rennerio.frame.base.BaseActivity
import com.rennerio.frame.bean.MessageBean
import com.rennerio.frame.bean.SysMessageBean
import com.rennerio.frame.utils.ToastUtils
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.adapter.MessageListAdapter
import com.rennerio.yaoxiu.contract.MessageContract
import com.rennerio.yaoxiu.fragment.ConversationListFragment
import com.rennerio.yaoxiu.fragment.MessageListFragment
import com.rennerio.yaoxiu.presenter.MessagePresenter
import kotlinx.android.synthetic.main.activity_message.*

@Route(path = "/frame/message")
class MessagesActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener, MessageContract.View {

    override fun showDataEmptyView() {
        // Puts the empty layout on the adapter when the presenter reports no data.
        mMessageAdapter.setEmptyView(R.layout.empty_view)
    }

    override fun showNetErrorView() {
        TODO("Not yet implemented")
    }

    override fun showLoadingFailedView() {
        TODO("Not yet implemented")
    }

    override fun dismissLoadingDialog() {
        TODO("Not yet implemented")
    }

    override fun showLoadingDialog() {
        TODO("Not yet implemented")
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_message
    }

    override fun initData() {
    }

    override fun showMessage(msg: String) {
        ToastUtils.show(msg)
    }

    override fun initView() {
        commonTitle.setTvTitleText("消息")
        commonTitle.setBackButtonOnClick(View.OnClickListener { finish() })
        commonTitle.setDividingLineVisiable(View.VISIBLE)
        setupTabs()
        rg_tab_bar_a.setOnCheckedChangeListener(this)
        // A recreated screen takes back the tabs its fragment manager restored, so none is added twice.
        conversationFragment = supportFragmentManager.findFragmentByTag("HomeFragment") as ConversationListFragment?
        messageFragment = supportFragmentManager.findFragmentByTag("MessageFragment") as MessageListFragment?
        // 选择
        selectTab(currentTab)
    }

    // Passed to loadMessages in onCreate and never changed here, so every load uses type 0.
    private var messageType = 0
    private lateinit var mPresenter: MessagePresenter
    private val mMessageAdapter = MessageListAdapter(R.layout.item_fragment_message_like)
    private var conversationTab: RadioButton? = null
    private var messageTab: RadioButton? = null
    private var conversationFragment: ConversationListFragment? = null
    private var messageFragment: MessageListFragment? = null
    // 0 is the conversation tab and 1 the message tab; initView selects this value, so the
    // conversation list shows first.
    private var currentTab = 0
    private val worksTab = 1
    // Each showMessages call appends to this list and nothing clears it, so repeated loads add up.
    private var messageList = ArrayList<MessageBean.Data>()
    private val conversations: List<Conversation> = ArrayList()
    private var conversationIds: List<String> = ArrayList()

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Maps each radio button id to a tab index; any other id changes nothing.
        when (checkedId) {
            R.id.rb_message -> {
                // 首页
                selectTab(0)
            }
            R.id.rb_works -> {
                // 作品列表
                selectTab(1)
            }
        }
    }

    private fun setupTabs() {
    }

    // Hides both fragments and commits at once. selectTab then begins a new transaction because a
    // committed one cannot be used again.
    private fun hideFragments(transaction: FragmentTransaction?) {
        if (conversationFragment != null) {
            transaction?.hide(conversationFragment!!)
        }
        if (messageFragment != null) {
            transaction?.hide(messageFragment!!)
        }
        transaction?.commit()
    }

    /**
     * 切换tab
     */
    fun selectTab(tab: Int) {
        // Recorded before the switch so onSaveInstanceState stores the tab last asked for.
        currentTab = tab
        var transaction = supportFragmentManager.beginTransaction()
        hideFragments(transaction)
        transaction = supportFragmentManager.beginTransaction()
        when (tab) {
            0 -> {// 首页
                conversationTab?.isChecked = true
                // The fragment is created on its first selection and added under the tag initView
                // looks up; later selections only show it, so its state is kept.
                if (conversationFragment == null) {
                    conversationFragment = ConversationListFragment()
                    transaction.add(
                        R.id.fl_contain, conversationFragment as Fragment,
                        "HomeFragment"
                    )
                } else {
                    transaction.show(conversationFragment!!)
                }
            }
            1 -> {// 作品
                messageTab?.isChecked = true
                if (messageFragment == null) {
                    messageFragment = MessageListFragment()
                    transaction.add(
                        R.id.fl_contain, messageFragment as Fragment,
                        "MessageFragment"
                    )
                } else {
                    transaction.show(messageFragment!!)
                }
            }
            else -> {
                // Returns before the second commit, so any index other than 0 or 1 leaves both
                // fragments hidden.
                return
            }
        }
        transaction.commit()
    }

    override fun showMessages(data: MessageBean) {
        // Appends the loaded items and does not refresh any view.
        messageList.addAll(data.data)
    }
    
    override fun showSysMessages(data: SysMessageBean) {
        TODO("Not yet implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = MessagePresenter(this)
        // This is registered before the load so incoming chat events reach this object's onEventMainThread.
        JMessageClient.registerEventReceiver(this)
        mPresenter.loadMessages(messageType)
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in onCreate, so events
        // stop once the screen goes away.
        JMessageClient.unRegisterEventReceiver(this)
        super.onDestroy()
    }


    //接收到消息
    fun onEventMainThread(event: MessageEvent?) {
        val msg = event?.message
        // A null event or a message-less event is ignored.
        if (msg != null) {
            when (msg.targetType) {
                ConversationType.single -> {
                    // For a single chat the target is cast to UserInfo, and its user name and
                    // appKey find the conversation whose latest text is toasted; other
                    // conversation types are ignored.
                    val user = msg.targetInfo as UserInfo
                    val conversation = JMessageClient.getSingleConversation(user.userName, user.appKey)
                    val content = conversation.latestText
                    ToastUtils.show(content, 0)
                }
                else -> {}
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        // currentTab is saved under the key "positions".
        outState.putInt("positions", currentTab)
    }
}
