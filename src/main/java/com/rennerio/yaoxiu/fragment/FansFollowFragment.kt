/*
 * Shows either the followed friends or the fans in a vertical list, chosen by the type argument,
 * and opens a chat when a friend row is tapped. onCreate makes the presenter and the two backing
 * lists, onCreateView builds only the adapter for the chosen type, and onActivityCreated asks the
 * presenter for the first page. Results come back through showMoreFollows and showFans, which
 * append the batch to a backing list and hand that list to the adapter, so they rely on both
 * earlier steps. A friend tap looks up the conversation snapshot taken in onCreateView to title
 * and key the chat.
 */
package com.rennerio.yaoxiu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.UserInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.rennerio.frame.base.BaseFragment
import com.rennerio.frame.bean.FansListBean
import com.rennerio.frame.bean.FollowListBean
import com.rennerio.frame.utils.ToastUtils
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.ResourceIds
import com.rennerio.yaoxiu.adapter.FansListAdapter
import com.rennerio.yaoxiu.adapter.FollowListAdapter
import com.rennerio.yaoxiu.contract.FollowContract
import com.rennerio.yaoxiu.presenter.FollowPresenterImpl

// type 0 lists the followed friends, any other value the fans. It is kept in the arguments, so the
// system can make the fragment again with the empty constructor.
class FansFollowFragment() : BaseFragment(), FollowContract.View {
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }
    /**
     * Read on each access: requireArguments throws when no Bundle was set, and a Bundle without
     * the key gives 0, which shows followed friends.
     */
    private val type: Int get() = requireArguments().getInt("type")
    /**
     * Page numbers passed to the presenter; both start at 0 and nothing in this class changes
     * them, so the single request asks for page 0.
     */
    private var followPage = 0
    private var fansPage = 0
    private lateinit var mFollowAdapter: FollowListAdapter
    private lateinit var mFansAdapter: FansListAdapter
    private lateinit var mPresenter: FollowPresenterImpl
    /**
     * Backing lists that grow with each batch; the adapter is given the whole list each time, so
     * it shows every batch received so far.
     */
    private lateinit var mMyFriendData: ArrayList<FollowListBean.Data>
    private lateinit var mFansData: ArrayList<FansListBean.Data>
    override fun showDataEmptyView() {
    }

    override fun showLoadingFailedView() {
    }

    override fun showNetErrorView() {
    }

    /**
     * Needs mFansAdapter, which onCreateView only builds when type is not 0.
     */
    override fun showFans(data: FansListBean) {
        mFansData.addAll(data.data)
        mFansAdapter.setList(mFansData)
    }

    override fun showFollows(data: FollowListBean) {
    }

    override fun showMoreFollows(data: FollowListBean) {
        mMyFriendData.addAll(data.data)
        mFollowAdapter.setList(mMyFriendData)
    }

    override fun showMessage(msg: String) {
        ToastUtils.show(msg)
    }

    override fun showLoadingDialog() {
    }

    override fun dismissLoadingDialog() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = FollowPresenterImpl(this)
        mFansData = arrayListOf()
        mMyFriendData = arrayListOf()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_follow_list, container, false)
        if (type == 0) {
            mFollowAdapter = FollowListAdapter(R.layout.item_follow_list)
            view.findViewById<RecyclerView>(ResourceIds.Id.rvList).adapter = mFollowAdapter
            // Snapshot read once per view, so chats started later are not in it. With no
            // conversations no listener is set, and tapping a friend row does nothing.
            val conversations: List<Conversation>? = JMessageClient.getConversationList()
            if (!conversations.isNullOrEmpty()) {
                mFollowAdapter.setOnItemClickListener(ConversationClickListener(conversations))
            }
        } else {
            mFansAdapter = FansListAdapter(R.layout.item_follow_list)
            view.findViewById<RecyclerView>(ResourceIds.Id.rvList).adapter = mFansAdapter
        }

        view.findViewById<RecyclerView>(ResourceIds.Id.rvList).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so the adapter that the results will reach already exists.
        if (type == 0)
            mPresenter.loadDirectFriends(followPage)
        else
            mPresenter.loadFans(fansPage)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The row is a friend; the chat opens with that user, titled and keyed as their conversation in
     * this snapshot when there is one.
     */
    private class ConversationClickListener(private val conversations: List<Conversation>) : OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            val friend = adapter.getItem(position) as FollowListBean.Data
            // First conversation whose target user name equals the friend's user_name; with none,
            // the title falls back to user_nick_name and targetAppKey is passed as null.
            val conversation = conversations.find { (it.targetInfo as UserInfo).userName == friend.user_name }
            val userName = friend.user_name

            // draft carries the tapped row position.
            ARouter.getInstance().build("/frame/chat").withString(
                "targetId",
                userName
            ).withString("conv_title", conversation?.title ?: friend.user_nick_name)
                .withString("targetAppKey", conversation?.targetAppKey).withInt("draft", position).navigation()
        }
    }
}
