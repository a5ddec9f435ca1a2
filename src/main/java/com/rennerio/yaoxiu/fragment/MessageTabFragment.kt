/*
 * Hosts the messages screen: a radio tab bar that switches between two child fragments in
 * fl_contain, a title bar, and a presenter whose message results are appended to dataList. showTab
 * hides both children in one committed transaction, then adds the chosen child on its first use or
 * shows it again. onCreate recovers children under the tags "HomeFragment" and "MessageFragment",
 * so each tab keeps a single instance. Checking a radio button reaches showTab through
 * onCheckedChanged. JMessageClient message events arrive at onEventMainThread between onCreate and
 * onDestroy.
 */
package com.rennerio.yaoxiu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.FragmentTransaction
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.enums.ConversationType
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.UserInfo
import com.rennerio.frame.base.BaseFragment
import com.rennerio.frame.bean.MessageBean
import com.rennerio.frame.bean.SysMessageBean
import com.rennerio.frame.utils.ScreenUtils
import com.rennerio.frame.utils.ToastUtils
import com.rennerio.frame.widgets.CommonTitle
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.ResourceIds
import com.rennerio.yaoxiu.adapter.MessageListAdapter
import com.rennerio.yaoxiu.contract.MessageContract
import com.rennerio.yaoxiu.presenter.MessagePresenter

/**
 * mode is read only in onActivityCreated.
 */
class MessageTabFragment(private var mode: Int) : BaseFragment(),RadioGroup.OnCheckedChangeListener,MessageContract.View {
    // The system makes the fragment again with this one; both modes load the same.
    constructor() : this(0)
    private var tabBar: RadioGroup? = null
    private var rbWorks: RadioButton? = null
    private var rbMessage: RadioButton? = null
    private var conversationFragment: ConversationListFragment? = null
    private var messageFragment: MessageListFragment? = null
    /**
     * Starts at 0, so the first onCreateView opens the conversation tab; it is written to the
     * saved state under "positions".
     */
    private var currentIndex = 0
    /**
     * Passed unchanged to loadMessages; nothing in this class changes it from 0.
     */
    private var pageType= 0
    private val conversations: List<Conversation> = ArrayList()
    private var names: List<String> = ArrayList()
    private val initialTab = 1

    /**
     * Each showMessages response is appended here; nothing in this class clears it.
     */
    private var dataList: ArrayList<MessageBean.Data> = arrayListOf()
    /**
     * Used only through safe calls, so showDataEmptyView does nothing while this is null.
     */
    private var messageAdapter: MessageListAdapter? = null
    private lateinit var presenter: MessagePresenter
    /**
     * The presenter must exist before onActivityCreated loads messages. Registering here is what
     * routes message events to onEventMainThread, until onDestroy. Pages the system kept are
     * taken up again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = MessagePresenter(this)
        JMessageClient.registerEventReceiver(this)
        // The nullable cast yields null when no fragment carries the tag, and showTab then creates
        // one. These tags must match the ones used by the add calls in showTab.
        conversationFragment = childFragmentManager.findFragmentByTag("HomeFragment") as ConversationListFragment?
        messageFragment = childFragmentManager.findFragmentByTag("MessageFragment") as MessageListFragment?
    }

    override fun onDestroy() {
        super.onDestroy()
        JMessageClient.unRegisterEventReceiver(this)
    }
    /**
     * The listener is set before showTab(currentIndex). When rb_message belongs to rg_tab_bar and
     * was unchecked, setting isChecked inside showTab calls showTab(0) again: the inner call adds
     * the conversation child, and the outer call then only shows it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view=LayoutInflater.from(context).inflate(R.layout.fragment_message, container, false)

        tabBar=view.findViewById(R.id.rg_tab_bar)
        rbMessage=view.findViewById(R.id.rb_message)
        rbWorks=view.findViewById(R.id.rb_works)
        tabBar!!.setOnCheckedChangeListener(this)
        showTab(currentIndex)

        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.topMargin=ScreenUtils.dp2px(50)
        params.bottomMargin=ScreenUtils.dip2px(50)

        view.findViewById<CommonTitle>(ResourceIds.Id.commonTitle).setTvTitleText("消息")
        view.findViewById<CommonTitle>(ResourceIds.Id.commonTitle).setDividingLineVisiable(View.VISIBLE)
        // The back arrow is hidden on this tab page; the null check skips this when CommonTitle
        // has no back view.
        val ivBack = view.findViewById<CommonTitle>(ResourceIds.Id.commonTitle).ivBack
        if (ivBack != null) {
            ivBack.visibility = View.GONE
        }
        refreshUnread()
        return view
    }
    fun refreshUnread()  {}
    /**
     * An index other than 0 or 1 still hides both children, then returns without committing the
     * second transaction, so nothing is shown.
     */
    fun showTab(index: Int) {
        currentIndex = index
        var transaction = childFragmentManager.beginTransaction()
        hideFragments(transaction)
        // hideFragments commits the transaction it is given, so the add or show step needs a fresh
        // transaction.
        transaction = childFragmentManager.beginTransaction()
        when (index) {
            0 -> {
                rbMessage?.isChecked = true
                if (conversationFragment == null) {
                    conversationFragment = ConversationListFragment()
                    transaction.add(R.id.fl_contain, conversationFragment!!, "HomeFragment")
                } else {
                    transaction.show(conversationFragment!!)
                }
            }
            1 -> {
                rbWorks?.isChecked = true
                if (messageFragment == null) {
                    messageFragment = MessageListFragment()
                    transaction.add(R.id.fl_contain, messageFragment!!, "MessageFragment")
                } else {
                    transaction.show(messageFragment!!)
                }
            }
            else -> return
        }
        transaction.commit()
    }
    private fun hideFragments(transaction: FragmentTransaction) {
        if (conversationFragment != null) {
            transaction.hide(conversationFragment!!)
        }
        if (messageFragment != null) {
            transaction.hide(messageFragment!!)
        }
        transaction.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Handles only single-chat messages. The target's userName and appKey look up the one-to-one
     * conversation, and its latest text is shown as a toast. Other conversation types are ignored.
     */
    fun onEventMainThread(event: MessageEvent?) {
        if (event?.message?.targetType == ConversationType.single) {

            val userInfo= event?.message?.targetInfo as UserInfo
            val conversation: Conversation =
                JMessageClient.getSingleConversation(userInfo.userName, userInfo.appKey)

            val latestText= conversation.latestText

            ToastUtils.show(latestText,0)
        }

    }




    /**
     * rb_works maps to index 1 (MessageListFragment) and rb_message to index 0
     * (ConversationListFragment); any other id does nothing.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when(checkedId){
            R.id.rb_works->{
                showTab(1)
            }
            R.id.rb_message->{
                showTab(0)
            }
        }
    }

    /**
     * These status callbacks from the contract have no visible effect in this fragment.
     */
    override fun showMessage(msg: String) {

    }

    override fun showLoadingDialog() {
    }

    override fun dismissLoadingDialog() {
    }

    override fun showLoadingFailedView() {
    }

    override fun showNetErrorView() {

    }

    /**
     * presenter already exists from onCreate at this point; both branches request pageType, which
     * is 0.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        when (mode) {
            0 -> {
                presenter.loadMessages(pageType)
            }
            else -> {
                presenter.loadMessages(pageType)
            }
        }

    }

    override fun showDataEmptyView() {
        messageAdapter?.setEmptyView(R.layout.empty_view)
    }

    override fun showMessages(data: MessageBean) {
        dataList.addAll(data.data)
    }

    override fun showSysMessages(data: SysMessageBean) {
        TODO("Not yet implemented")
    }

    /**
     * Stores the open tab index under the key "positions".
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("positions", currentIndex)
    }
}
