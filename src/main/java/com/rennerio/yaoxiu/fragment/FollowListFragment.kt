/*
 * Shows one list, either the users this account follows or its fans, filled by a
 * FollowPresenterImpl that answers through the FollowContract.View callbacks. onCreate makes the
 * presenter and the backing lists, onCreateView builds the one adapter that listType needs, and
 * onActivityCreated sends the first request. The callbacks add each response to a list the
 * fragment keeps and hand the whole list to the adapter.
 */
package com.rennerio.yaoxiu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.im.android.api.JMessageClient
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

/**
 * listType 0 shows follows, any other value shows fans. Only that branch's adapter is initialised,
 * so the other lateinit stays unset and using it throws. listType is kept in the arguments, so the
 * system can make the fragment again with the empty constructor.
 */
class FollowListFragment() : BaseFragment(), FollowContract.View {
    constructor(listType: Int) : this() {
        arguments = Bundle().apply { putInt("listType", listType) }
    }
    /**
     * Read again on every access. requireArguments throws if no Bundle was ever set, and a Bundle
     * without the key gives 0, which means follows.
     */
    private val listType: Int get() = requireArguments().getInt("listType")
    private lateinit var presenter: FollowPresenterImpl
    private lateinit var fansData: ArrayList<FansListBean.Data>
    private lateinit var followData: ArrayList<FollowListBean.Data>
    private lateinit var myFriendData: ArrayList<FollowListBean.Data>
    private lateinit var followAdapter: FollowListAdapter
    private lateinit var fansAdapter: FansListAdapter
    private var followPage: Int = 0
    private var fansPage: Int = 0

    /**
     * Unlike showFollows this has no empty check. Each response is added to what came before, so
     * the adapter always gets the full list built up so far.
     */
    override fun showFans(data: FansListBean) {
        fansData.addAll(data.data)
        fansAdapter.setList(fansData)
    }

    override fun showFollows(data: FollowListBean) {
        // A null or empty page leaves both the list and the adapter as they were.
        if (data.data.isNullOrEmpty())
            return
        followData.addAll(data.data)
        followAdapter.setList(followData)
    }

    /**
     * Rows build up in myFriendData, which is separate from followData, and the follow adapter
     * then shows that list in place of followData.
     */
    override fun showMoreFollows(data: FollowListBean) {
        myFriendData.addAll(data.data)
        followAdapter.setList(myFriendData)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateView, so the adapter the callbacks use already exists when the
        // request goes out.
        if (listType == 0)
            presenter.loadFollows(followPage)
        else
            presenter.loadFans(fansPage)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These live as long as the fragment, not its view. A rebuilt view gets a new adapter, but
        // rows from earlier loads stay in these lists and are sent again with the next callback.
        presenter = FollowPresenterImpl(this)
        fansData = ArrayList()
        followData = ArrayList()
        myFriendData = ArrayList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_follow_list, container, false)
        if (listType == 0) {    //关注列表
            followAdapter = FollowListAdapter(R.layout.item_follow_list)
            view.findViewById<RecyclerView>(ResourceIds.Id.rvList).adapter = followAdapter
            JMessageClient.getConversationList()
        } else {    //粉丝列表
            fansAdapter = FansListAdapter(R.layout.item_follow_list)
            view.findViewById<RecyclerView>(ResourceIds.Id.rvList).adapter = fansAdapter
            val conversationList = JMessageClient.getConversationList()
            // The listener holds the conversation list of view creation.
            fansAdapter.setOnItemClickListener(ConversationClickListener(conversationList))
        }
        // The layout manager is set after the branch, so both list types share it.
        view.findViewById<RecyclerView>(ResourceIds.Id.rvList).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showDataEmptyView() {
    }

    override fun showLoadingFailedView() {
    }

    override fun showLoadingDialog() {
    }

    override fun showNetErrorView() {
    }

    override fun dismissLoadingDialog() {
    }

    /**
     * Of the status callbacks, only this one shows anything.
     */
    override fun showMessage(msg: String) {
        ToastUtils.show(msg)
    }
}
