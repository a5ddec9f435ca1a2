/*
 * Puts even gaps between the cells of a RecyclerView that uses a GridLayoutManager, building on
 * DividerStyle, which supplies orientation, spacing, margins, header count and the include-edge
 * flag. getItemOffsets reserves the space around each cell, and getItemRects returns rectangles
 * that cover that same space. Both methods find a cell's column (or row, when horizontal) from its
 * position minus the headers. Both also treat the final row or column specially unless edges are
 * included. The left, top, right, bottom and spanCount fields are scratch state that both methods
 * overwrite on each call.
 */
package com.rennerio.yaoxiu.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(builder: Builder) : DividerStyle(builder) {
    /**
     * Scratch values reused by both methods; they hold nothing meaningful from one call to the
     * next.
     */
    private var left = 0
    private var top = 0
    private var right = 0
    private var bottom = 0
    /**
     * Stays 0 until the first call, which takes it from the GridLayoutManager; that value is then
     * kept for all later calls.
     */
    private var spanCount = 0
    /**
     * True when the position is in the final, possibly partial, row or column. With 7 items and
     * spanCount 3 the remainder is 1, so only position 6 counts. With 6 items the remainder is 0,
     * so positions 3, 4 and 5 count. Headers are not subtracted here.
     */
    private fun isInLastSpan(position: Int, spanCount: Int, itemCount: Int): Boolean {
        val remainder = itemCount % spanCount
        val diff = if (remainder == 0) spanCount else remainder
        if (itemCount - position <= diff) {
            return true
        }
        return false
    }

    override fun getItemRects(
        position: Int,
        itemCount: Int,
        view: View,
        parent: RecyclerView
    ): ArrayList<Rect> { // 如果不是GridLayoutManager 的话，就返回一个空的ArrayList
        if (parent.layoutManager !is GridLayoutManager) {
            return ArrayList()
        }
        val rects = ArrayList<Rect>()
        val bounds = Rect()
        val spacing = getSpacing(position, parent)
        // These bounds include the decoration insets and margins, so the strips built below lie
        // inside the space getItemOffsets reserved.
        parent.getDecoratedBoundsWithMargins(view, bounds)
        if (spanCount == 0) {
            spanCount = (parent.layoutManager as GridLayoutManager).spanCount
        }
        val lastRect: Rect
        if (orientation == GridLayoutManager.VERTICAL) {
            // Adds a full-width strip, spacing tall, along the cell's bottom. The last row skips
            // it unless edges are included, which matches bottom = 0 in getItemOffsets.
            if (isIncludeEdge || !isInLastSpan(
                    position,
                    spanCount, itemCount
                )
            ) { // 需要panding 最后一行的bottom底部
                left = bounds.left + view.translationX.toInt()
                right = bounds.right + view.translationX.toInt()
                bottom = bounds.bottom + (view.translationY.toInt() - margins[3]) //- margin 是为了减少一个margin
                top = bottom - spacing
                val lastBottomRect =
                    Rect(left, top, right, bottom)
                rects.add(lastBottomRect)
            }
            // Side strips span the full cell height and are spacing / 2 wide.
            top = bounds.top + view.translationY.toInt()
            bottom = bounds.bottom + view.translationY.toInt()
            // (position + 1 - headerCount) % spanCount picks the column: 0 is the last, 1 the
            // first, anything else a middle one. E.g. spanCount 3, no headers, position 4 gives 2,
            // so half-spacing strips go on both sides.
            when ((position + 1 - headerCount) % spanCount) {
                0 -> {
                    // Last column: only a left strip, because its right offset is 0.
                    left = bounds.left + view.translationX.toInt()
                    right = left + spacing / 2
                    lastRect = Rect(left, top, right, bottom)
                }
                1 -> {
                    // First column: only a right strip, mirroring left = 0 in getItemOffsets.
                    right = bounds.right + view.translationX.toInt()
                    left = right - spacing / 2
                    lastRect = Rect(left, top, right, bottom)
                }
                else -> {
                    left = bounds.left + view.translationX.toInt()
                    right = left + spacing / 2
                    rects.add(Rect(left, top, right, bottom))
                    right = bounds.right + view.translationX.toInt()
                    left = right - spacing / 2
                    lastRect = Rect(left, top, right, bottom)
                }
            }
        } else {
            // Horizontal grids mirror the vertical case: a strip spacing wide down the right edge
            // unless this is the last column, then strips spacing / 2 tall on the top and/or
            // bottom, picked by the same modulo.
            if (isIncludeEdge || !isInLastSpan(
                    position,
                    spanCount, itemCount
                )
            ) { // 需要panding 最后一列的right右侧
                right = bounds.right + (view.translationX.toInt() - margins[2])
                left = right - spacing
                bottom = bounds.bottom + view.translationY.toInt()
                top = bounds.top + view.translationY.toInt()
                val lastBottomRect =
                    Rect(left, top, right, bottom)
                rects.add(lastBottomRect)
            }
            left = bounds.left + view.translationX.toInt()
            right = bounds.right + view.translationX.toInt()
            when ((position + 1 - headerCount) % spanCount) {
                0 -> {
                    top = bounds.top + view.translationY.toInt()
                    bottom = top + spacing / 2
                    lastRect = Rect(left, top, right, bottom)
                }
                1 -> {
                    bottom = bounds.bottom + view.translationY.toInt()
                    top = bottom - spacing / 2
                    lastRect = Rect(left, top, right, bottom)
                }
                else -> {
                    top = bounds.top + view.translationY.toInt()
                    bottom = top + spacing / 2
                    rects.add(Rect(left, top, right, bottom))
                    bottom = bounds.bottom + view.translationY.toInt()
                    top = bottom - spacing / 2
                    lastRect = Rect(left, top, right, bottom)
                }
            }
        }
        // The final side strip always comes last, after any bottom or right strip.
        rects.add(lastRect)
        return rects
    }

    override fun getItemOffsets(position: Int, itemCount: Int, outRect: Rect, view: View, parent: RecyclerView) {
        // The span count is read here as well, because this may run before getItemRects; non-grid
        // layouts get zero offsets.
        if (spanCount == 0) {
            if (parent.layoutManager is GridLayoutManager) {
                spanCount = (parent.layoutManager as GridLayoutManager).spanCount
            } else {
                // The indexed assignment is Kotlin's set operator, which here calls outRect.set(0,
                // 0, 0, 0).
                outRect[0, 0, 0] = 0
                return
            }
        }
        if (position < headerCount) { // 头部，如果不需要设置间距的话
            outRect[0, 0, 0] = 0
            return
        }
        if (orientation == GridLayoutManager.VERTICAL) {
            // The full gap adds margins[1] and margins[3] to the spacing and is split in half
            // between left and right. For example, spacing 20 with those margins at 4 and 6 gives
            // bottom 30, left 15 and right 15.
            bottom = getSpacing(position, parent) + margins[1] + margins[3]
            right = bottom / 2
            left = bottom / 2
            top = 0
            // The last row gets no bottom gap unless edges are included.
            if (!isIncludeEdge && isInLastSpan(position, spanCount, itemCount)) {
                bottom = 0
            }
            // Edge columns drop their outer half. With spanCount 3, no headers and the values
            // above, position 3 gives 1, so left becomes 0 and right stays 15.
            when ((position + 1 - headerCount) % spanCount) {
                0 -> right = 0
                1 -> left = 0
            }
        } else {
            // Horizontal mode swaps axes: right carries the full gap including margins[0] and
            // margins[2], while top and bottom each get half of it.
            right = getSpacing(position, parent) + margins[0] + margins[2]
            bottom = right / 2
            top = right / 2
            left = 0
            if (!isIncludeEdge && isInLastSpan(position, spanCount, itemCount)) {
                right = 0
            }
            when ((position + 1 - headerCount) % spanCount) {
                0 -> bottom = 0
                1 -> top = 0
            }
        }
        // Same set operator, equivalent to outRect.set(left, top, right, bottom).
        outRect[left, top, right] = bottom
    }

    class Builder(mContext: Context, spacing: Int) : DividerStyle.BuilderBase(mContext, spacing) {
        /**
         * Passes this builder to the constructor, which hands it on to DividerStyle.
         */
        override fun build(): DividerStyle {
            return GridSpacingDecoration(this)
        }
    }
}
