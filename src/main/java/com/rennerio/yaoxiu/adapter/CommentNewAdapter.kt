/*
 * Binds CommentItem rows with the like icon and count, the text, the user name, the formatted time
 * and the avatar, plus a nested VerticalCommentLayout for replies. Clicks on the row, the like
 * area and the avatar go to the adapter's item-child click listener with an index worked out at
 * click time. The avatar click then also routes to "/frame/userinfo". Reply clicks inside the
 * nested layout go to the listener given to the constructor.
 */
package com.rennerio.yaoxiu.adapter

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.bean.CommentItem
import com.rennerio.yaoxiu.utils.TimeFormatter
import com.rennerio.yaoxiu.widget.VerticalCommentLayout

class CommentNewAdapter(private val mItemClickListener: VerticalCommentLayout.CommentItemClickListener) :
    BaseQuickAdapter<CommentItem, BaseViewHolder>(
        R.layout.item_comment_new) {

    /**
     * Reference to this adapter, passed as the source to onItemChildClick.
     */
    private val adapter: BaseQuickAdapter<*, *> = this

    override fun convert(helper: BaseViewHolder, content: CommentItem) {
        val llLike=helper.getView<LinearLayout>(R.id.ll_like)
        val rlGroup=helper.getView<RelativeLayout>(R.id.rl_group)
        val ivHeader=helper.getView<RoundedImageView>(R.id.iv_header)
        val ivLike=helper.getView<ImageView>(R.id.iv_like)
        val tvLikeCount=helper.getView<TextView>(R.id.tv_like_count)
        val tvUserName=helper.getView<TextView>(R.id.tv_user_name)
        val tvContent=helper.getView<TextView>(R.id.tv_content)
        val tvTime=helper.getView<TextView>(R.id.tv_time)

        //给整个item点击打开回复条目
        rlGroup.setOnClickListener {
            if (adapter.getOnItemChildClickListener() != null) {
                // The position is looked up when the click happens, not captured at bind, so moves
                // since binding don't give a stale index. It is -1 when the item has left the
                // list, and then the click is dropped.
                val position = getItemPosition(content)
                if (position == -1) {
                    return@setOnClickListener
                }
                // The index sent is the item's position less headerLayoutCount; for example, 3
                // with one header is sent as 2.
                val viewHolderPosition = position - adapter.headerLayoutCount
                adapter.getOnItemChildClickListener()!!.onItemChildClick(adapter, it, viewHolderPosition)
            }
        }
        llLike.setOnClickListener{
            if (adapter.getOnItemChildClickListener() != null) {
                val position = getItemPosition(content)
                if (position == -1) {
                    return@setOnClickListener
                }
                val viewHolderPosition = position - adapter.headerLayoutCount
                adapter.getOnItemChildClickListener()!!.onItemChildClick(adapter, it, viewHolderPosition)
            }
        }
        //点赞评论
        ivLike.setImageResource(if (content.isLike == 0) R.mipmap.ic_praise_comment_unselect else R.mipmap.ic_praise_comment_select)
        //显示点赞总数
        tvLikeCount.text = java.lang.String.valueOf(content.likeCount)

        //显示回复内容
        tvContent.text = content.content

        //显示题主回复拥有者
        tvUserName.text = content.userName
        //显示回复时间
        tvTime.text = TimeFormatter(context, content.time * 1000).format()

        Log.e("Time",content.time.toString())

        //显示头像
        Glide.with(context).load(content.avatarUrl).into(ivHeader)
        //跳转到个人资料界面
        ivHeader.setOnClickListener {
            // The profile route opens only when a child-click listener is set and the item is
            // still in the list.
            if (adapter.getOnItemChildClickListener() != null) {
                val position = getItemPosition(content)
                if (position == -1) {
                    return@setOnClickListener
                }
                val viewHolderPosition = position - adapter.headerLayoutCount
                adapter.getOnItemChildClickListener()!!.onItemChildClick(adapter, it, viewHolderPosition)
                //跳转到个人资料界面
                ARouter.getInstance().build("/frame/userinfo")
                    .withInt("userId",content.userId.toInt()).navigation()
            }
        }
        //显示评论
        if (content.comments != null) {
            val layout = helper.getView<VerticalCommentLayout>(R.id.verticalCommentLayout)
            layout.visibility = View.VISIBLE
            val commentCount = content.comments.size
            layout.setTotalCount(commentCount)
            // This passes holder.adapterPosition from bind time, not the header-adjusted index
            // used by the click handlers.
            layout.setPosition(helper.adapterPosition)
            //点击回复
            layout.setOnCommentItemClickListener(mItemClickListener)
            layout.bindComments(content.comments, commentCount, false)
        } else {
            val layout = helper.getView<VerticalCommentLayout>(R.id.verticalCommentLayout)
            layout.visibility = View.GONE
        }
    }
}
