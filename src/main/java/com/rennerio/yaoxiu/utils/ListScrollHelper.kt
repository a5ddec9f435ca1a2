package com.rennerio.yaoxiu.utils

import androidx.recyclerview.widget.RecyclerView

/**
 * 评论列表滚动辅助: once bound, a comment list that is loaded again (another video's comments, or
 * the list after a new comment) scrolls back to its first comment.
 */
class ListScrollHelper {
    fun bindRecyclerView(recyclerView: RecyclerView?) {
        recyclerView?.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                recyclerView.scrollToPosition(0)
            }
        })
    }
}
