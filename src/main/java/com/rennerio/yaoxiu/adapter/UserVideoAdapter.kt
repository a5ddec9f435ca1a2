/*
 * Lists a user's video works with paging. Each row loads its cover through GlideImageManager and
 * shows the like count next to an icon.
 */
package com.rennerio.yaoxiu.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennerio.frame.bean.VideoListBean
import com.rennerio.frame.img.GlideImageManager
import com.rennerio.yaoxiu.ResourceIds

/**
 * des:作品Adapter
 *
 */
class UserVideoAdapter(layoutResId: Int) :
    BaseQuickAdapter<VideoListBean.Data, UserVideoAdapter.MVH>(
        layoutResId
    ),
    LoadMoreModule {

    /**
     * count_like is set directly as the label text. The padding value of 10 is in pixels, the unit
     * compoundDrawablePadding takes, so the visible gap changes with screen density.
     */
    override fun convert(holder: MVH, item: VideoListBean.Data) {
        //封面
        GlideImageManager.loadImage(
            context,
            item.video_cover_url,
            holder.itemView.findViewById<ImageView>(ResourceIds.Id.ivVideo)
        )

        //点赞数
        holder.itemView.findViewById<TextView>(ResourceIds.Id.tvPlayCount).text = item.count_like
        //点赞图标间距
        holder.itemView.findViewById<TextView>(ResourceIds.Id.tvPlayCount).compoundDrawablePadding = 10
    }

    class MVH(view: View) : BaseViewHolder(view)
}
