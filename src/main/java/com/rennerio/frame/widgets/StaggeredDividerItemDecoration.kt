package com.rennerio.frame.widgets

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps between the cells of a grid or staggered list: half a gap on each side of a cell, and
 * the list padded by the other half.
 */
class StaggeredDividerItemDecoration(context: Context, recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {
    private val half = (context.resources.displayMetrics.density * 2).toInt()

    init {
        recyclerView.setPadding(half, half, half, half)
        recyclerView.clipToPadding = false
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(half, half, half, half)
    }
}
