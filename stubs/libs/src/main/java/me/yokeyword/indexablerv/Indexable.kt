/*
 * Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv), which no registry serves: the
 * entities sorted by the pinyin of their index field, a title row before each initial letter, and
 * a bar of those letters beside the list, where a tap scrolls to the letter's title. Pinyin comes
 * from the platform's ICU transliterator.
 */
package me.yokeyword.indexablerv

import android.content.Context
import android.icu.text.Transliterator
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

interface IndexableEntity {
    fun getFieldIndexBy(): String
    fun setFieldIndexBy(indexField: String?)
    fun setFieldPinyinIndexBy(pinyin: String?)
}

abstract class IndexableAdapter<T : IndexableEntity> {
    fun interface OnItemContentClickListener<T> {
        fun onItemClick(v: View, originalPosition: Int, currentPosition: Int, entity: T)
    }

    internal var datas: List<T> = emptyList()
    internal var clickListener: OnItemContentClickListener<T>? = null
    internal var layout: IndexableLayout? = null

    abstract fun onCreateTitleViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder
    abstract fun onCreateContentViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder
    abstract fun onBindTitleViewHolder(holder: RecyclerView.ViewHolder?, indexTitle: String?)
    abstract fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, entity: T?)

    fun setDatas(datas: List<T>) {
        this.datas = datas
        layout?.refresh()
    }

    fun setOnItemContentClickListener(listener: OnItemContentClickListener<T>?) {
        clickListener = listener
    }
}

class IndexableLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val list = RecyclerView(context)
    private val bar = LinearLayout(context)
    private var adapter: IndexableAdapter<IndexableEntity>? = null
    /** A String is a letter's title row; an entity is paired with its place in the given data. */
    private val rows = ArrayList<Any>()

    init {
        list.layoutManager = LinearLayoutManager(context)
        addView(list, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        bar.orientation = VERTICAL
        addView(bar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = rows.size
            override fun getItemViewType(position: Int) = if (rows[position] is String) 0 else 1
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                if (viewType == 0) adapter!!.onCreateTitleViewHolder(parent) else adapter!!.onCreateContentViewHolder(parent)

            @Suppress("UNCHECKED_CAST")
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val row = rows[position]
                if (row is String) {
                    adapter!!.onBindTitleViewHolder(holder, row)
                    return
                }
                val (original, entity) = row as Pair<Int, IndexableEntity>
                adapter!!.onBindContentViewHolder(holder, entity)
                holder.itemView.setOnClickListener {
                    adapter!!.clickListener?.onItemClick(it, original, holder.adapterPosition, entity)
                }
            }
        }
    }

    fun setLayoutManager(manager: RecyclerView.LayoutManager) {
        list.layoutManager = manager
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : IndexableEntity> setAdapter(adapter: IndexableAdapter<T>) {
        this.adapter = adapter as IndexableAdapter<IndexableEntity>
        adapter.layout = this
        refresh()
    }

    internal fun refresh() {
        val pinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Upper")
        val sorted = adapter!!.datas.mapIndexed { i, e ->
            val p = pinyin.transliterate(e.getFieldIndexBy())
            e.setFieldPinyinIndexBy(p)
            Triple(if (p.firstOrNull() in 'A'..'Z') p.take(1) else "#", p, i to e)
        }.sortedWith(compareBy({ it.first == "#" }, { it.second }))
        rows.clear()
        bar.removeAllViews()
        for ((letter, _, row) in sorted) {
            if (rows.none { it == letter }) {
                val at = rows.size
                rows.add(letter)
                bar.addView(TextView(context).apply {
                    text = letter
                    setPadding(16, 4, 16, 4)
                    setOnClickListener {
                        (list.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(at, 0) ?: list.scrollToPosition(at)
                    }
                })
            }
            rows.add(row)
        }
        list.adapter!!.notifyDataSetChanged()
    }
}
