/*
 * Shows a vertical list of messages that a presenter delivers through the MessageContract.View
 * callbacks. The presenter is created in onCreate and asked for the first page before any view
 * exists, and onCreateView then builds the RecyclerView and its adapter. Each showMessages call
 * appends the new items to the messages list and hands the whole list to the adapter. Pages
 * therefore accumulate until a pull-to-refresh clears the list and requests page 0 again.
 */
package com.rennerio.yaoxiu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.module.LoadMoreModule
import com.rennerio.frame.bean.MessageBean
import com.rennerio.frame.bean.SysMessageBean
import com.rennerio.frame.utils.ToastUtils
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.ResourceIds
import com.rennerio.yaoxiu.adapter.MessageListAdapter
import com.rennerio.yaoxiu.contract.MessageContract
import com.rennerio.yaoxiu.presenter.MessagePresenter

class MessageListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, LoadMoreModule, MessageContract.View {
    private lateinit var mPresenter: MessagePresenter
    private lateinit var mMessageAdapter: MessageListAdapter
    private var recyclerView: RecyclerView? = null
    private var page = 0
    /**
     * Holds every item received so far; the adapter is always given this whole list rather than
     * only the latest page.
     */
    private val messages = ArrayList<MessageBean.Data>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = MessagePresenter(this)
        // page is still 0 at this point, so this asks for the first page.
        mPresenter.loadMessages(page)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fg_content_worksmessage, container, false)
        recyclerView = view.findViewById(R.id.rvTalent)
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The adapter is built with the item layout only; its data arrives later through
        // showMessages.
        mMessageAdapter = MessageListAdapter(R.layout.item_fragment_message_like)
        recyclerView?.adapter = mMessageAdapter
        // Registers this fragment so that a pull gesture calls onRefresh.
        view.findViewById<SwipeRefreshLayout>(ResourceIds.Id.swipeRefreshLayout).setOnRefreshListener(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRefresh() {
        // Clearing first means the page-0 result that showMessages appends replaces the old items
        // instead of being added after them.
        messages.clear()
        mPresenter.loadMessages(0)
        // The spinner is switched off right after the request is made, not when the data arrives.
        if (requireView().findViewById<SwipeRefreshLayout>(ResourceIds.Id.swipeRefreshLayout).isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(ResourceIds.Id.swipeRefreshLayout)
                .isRefreshing = false
        }
    }

    //--------------------------------MessageContract.View-------------------------------------
    override fun showDataEmptyView() {
        TODO("Not yet implemented")
    }

    override fun dismissLoadingDialog() {
        TODO("Not yet implemented")
    }

    override fun showLoadingDialog() {
        TODO("Not yet implemented")
    }

    override fun showLoadingFailedView() {
        TODO("Not yet implemented")
    }

    override fun showMessage(msg: String) {
        ToastUtils.show(msg)
    }

    override fun showMessages(data: MessageBean) {
        // Appends rather than replaces, so earlier pages stay in the list until onRefresh clears
        // it.
        messages.addAll(data.data)
        mMessageAdapter.setList(messages)
    }

    override fun showNetErrorView() {
        TODO("Not yet implemented")
    }

    override fun showSysMessages(data: SysMessageBean) {
        TODO("Not yet implemented")
    }
}
