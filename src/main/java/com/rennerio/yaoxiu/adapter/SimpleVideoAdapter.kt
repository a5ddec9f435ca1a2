/*
 * Fills a plain video row with the posting date, the author's head image and the video cover. The
 * images load through GlideImageManager without a callback or placeholder color, so the cover is
 * never resized here.
 */
package com.rennerio.yaoxiu.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennerio.frame.bean.VideoListBean
import com.rennerio.frame.img.GlideImageManager
import com.rennerio.frame.utils.TimeStamp
import com.rennerio.frame.widgets.CircleImageView
import com.rennerio.yaoxiu.ResourceIds

/**
 * Description : 简单的 视频信息Adapter
 */
class SimpleVideoAdapter(context: Context, layoutResId: Int) : BaseQuickAdapter<VideoListBean.Data, BaseViewHolder>(layoutResId), LoadMoreModule {

    private val timeStamp = TimeStamp()

    override fun convert(holder: BaseViewHolder, item: VideoListBean.Data) {
        // Seconds are scaled to milliseconds and shown as month and day only.
        holder.itemView.findViewById<TextView>(ResourceIds.Id.tvTime).text = timeStamp.transToString((item.created_at.toLong()) * 1000, "MM-dd")

        GlideImageManager.loadImage(context, item.user_head_img, holder.itemView.findViewById<CircleImageView>(ResourceIds.Id.iv_avatar))

        GlideImageManager.loadImage(context, item.video_cover_url, holder.itemView.findViewById<ImageView>(ResourceIds.Id.iv_bg))

    }

}
