/*
 * Shows the conversation list from JMessageClient in a RecyclerView, with swipe-to-refresh. The
 * mData list is filled in onCreate and refilled, then handed to the adapter, in onResume, when the
 * fragment is unhidden and on each swipe refresh. Tapping a row opens the chat route for that
 * conversation, and tapping rl_pm opens the system message route. Views are looked up by id
 * through a small cache that is emptied when the view is destroyed.
 */
package com.rennerio.yaoxiu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.UserInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.adapter.ConversationAdapter
import kotlinx.android.synthetic.main.fg_content.view.*
import java.util.ArrayList
import java.util.HashMap

class ConversationListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, LoadMoreModule {
    /**
     * Lazily created map from view id to the found view. findCachedView fills it and onDestroyView
     * empties it, so views of a destroyed layout are not handed out later.
     */
    private var viewCache: MutableMap<Int, View>? = null

    private lateinit var mData: MutableList<Conversation>
    private lateinit var mPrivateMessageAdapter: ConversationAdapter
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        val cache = viewCache!!
        // If the fragment has no view or the id is not found, the inline return exits with null
        // and stores nothing, so a later call tries the lookup again.
        return cache.getOrPut(viewId) { this.view?.findViewById(viewId) ?: return null }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mData = ArrayList()
        mData.addAll(JMessageClient.getConversationList())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden){
            // Reloads the list whenever the fragment is shown again, because toggling hidden state
            // does not call onResume.
            mData.clear()
            mData.addAll(JMessageClient.getConversationList())
            mPrivateMessageAdapter.setList(mData)
        }


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fg_content, container, false).apply {
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rvTalent.layoutManager = layoutManager

            mPrivateMessageAdapter = ConversationAdapter(R.layout.item_fragment_message_like)
            rvTalent.adapter = mPrivateMessageAdapter
            swipeRefreshLayout.setOnRefreshListener(this@ConversationListFragment)
            rl_pm.setOnClickListener { ARouter.getInstance().build("/frame/sysmsg").navigation() }

            mPrivateMessageAdapter.setOnItemClickListener(OnItemClickListener { _, _, position ->

                val conversation = mData[position]
                val userName = (conversation.targetInfo as UserInfo).userName
                // Opens the chat screen with the target's user name, the conversation title, the
                // app key and the clicked position under the draft key.
                ARouter.getInstance().build("/frame/chat").
                        withString("targetId", userName).
                        withString("conv_title",conversation.title).
                        withString("targetAppKey",conversation.targetAppKey).
                                withInt("draft",position).
                        navigation()
            })
        }
    }


    override fun onRefresh() {
        mData.clear()
        mData.addAll(JMessageClient.getConversationList())
        mPrivateMessageAdapter.setList(mData)
        // The reload above finishes before this point, so the spinner is stopped here. The layout
        // is found through the view cache.
        if ((findCachedView(R.id.swipeRefreshLayout) as SwipeRefreshLayout).isRefreshing) {
            (findCachedView(R.id.swipeRefreshLayout) as SwipeRefreshLayout).isRefreshing = false
        }
    }

    override fun onResume() {
        super.onResume()
        mData.clear()
        mData.addAll(JMessageClient.getConversationList())
        mPrivateMessageAdapter.setList(mData)
    }
}
