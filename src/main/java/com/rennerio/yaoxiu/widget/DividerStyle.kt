/*
 * Builds list item decorations in two steps: a BuilderBase subclass collects spacing, header and
 * footer counts, margins and an optional colour provider, and the DividerStyle constructor copies
 * those values once. RecyclerView then calls getItemOffsets for each child to reserve space and
 * onDraw on each frame to paint. Both calls drop footer positions and pass the rest to the
 * subclass's abstract overloads, which turn a position into offsets or into rectangles. onDraw
 * also skips headers and paints nothing without a colour provider.
 */
package com.rennerio.yaoxiu.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing between the items of a vertical list, painted in the colour the provider gives each
 * position. The first startOffset items (headers) and the last endOffset items get none.
 * Subclasses give each item its offsets and the strips to paint.
 */
abstract class DividerStyle(builder: BuilderBase) : RecyclerView.ItemDecoration() {
    /**
     * Each value is read from the builder once, so calling the builder's setters after
     * construction leaves this decoration unchanged.
     */
    private val spacing = builder.space
    private val endOffset = builder.footers
    private val colorProvider = builder.colors
    private val paint = Paint()
    val margins = builder.edges
    val headerCount = builder.headers
    val orientation = RecyclerView.VERTICAL
    val isIncludeEdge = false

    /**
     * Both arguments are ignored, so every position gets the same spacing.
     */
    fun getSpacing(position: Int, parent: RecyclerView) = spacing

    abstract fun getItemRects(position: Int, itemCount: Int, view: View, parent: RecyclerView): ArrayList<Rect>

    abstract fun getItemOffsets(position: Int, itemCount: Int, outRect: Rect, view: View, parent: RecyclerView)

    /**
     * Example: with 10 items and endOffset 2, positions 8 and 9 are footers; with endOffset 0, no
     * valid position qualifies.
     */
    private fun isFooter(position: Int, itemCount: Int) = position >= itemCount - endOffset

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // NO_POSITION is returned for a view that no longer has an adapter item, for example while
        // it is being removed. Such views and footers reserve no space. Header positions still
        // reach the subclass here and are skipped only when drawing.
        if (position == RecyclerView.NO_POSITION || isFooter(position, state.itemCount)) outRect.setEmpty()
        else getItemOffsets(position, state.itemCount, outRect, view, parent)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(view)
            // NO_POSITION is -1, so whenever headerCount is zero or more the first test already
            // skips views without a position.
            if (position < headerCount || isFooter(position, state.itemCount) || colorProvider == null) continue
            // One Paint is shared by every item, so its colour has to be set before each item's
            // strips are drawn.
            paint.color = colorProvider.getDividerColor(position, parent)
            getItemRects(position, state.itemCount, view, parent).forEach { c.drawRect(it, paint) }
        }
    }

    interface ColorProvider {
        fun getDividerColor(position: Int, parent: RecyclerView): Int
    }

    abstract class BuilderBase(val context: Context, internal var space: Int) {
        internal var headers = 0
        internal var footers = 0
        /**
         * The order is left, top, right, bottom; all four are zero until setMargins is called.
         */
        internal var edges = IntArray(4)
        internal var colors: ColorProvider? = null

        /**
         * Each setter returns the builder itself, so calls can be chained before build().
         */
        fun setSpacing(spacing: Int) = apply { space = spacing }
        fun setStartOffset(offset: Int) = apply { headers = offset }
        fun setEndOffset(offset: Int) = apply { footers = offset }
        fun setMargins(left: Int, top: Int, right: Int, bottom: Int) = apply { edges = intArrayOf(left, top, right, bottom) }
        fun setColorProvider(provider: ColorProvider) = apply { colors = provider }

        abstract fun build(): DividerStyle
    }
}
