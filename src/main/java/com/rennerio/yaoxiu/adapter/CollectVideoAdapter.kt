/*
 * Binds each collected video to a row with its cover image and status text. A tap on the cover
 * opens the prechatvideo route, passing that video's play URL and id. LoadMoreModule lets the list
 * page in more entries.
 */
package com.rennerio.yaoxiu.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennerio.frame.bean.CollectListBean
import com.rennerio.frame.img.GlideImageManager
import com.rennerio.yaoxiu.ResourceIds.Id
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 *用户视频收藏列表.
 */
class CollectVideoAdapter(layoutResId: Int) : BaseQuickAdapter<CollectListBean.Data, CollectVideoAdapter.MVH>(layoutResId), LoadMoreModule {
    override fun convert(holder: MVH, item: CollectListBean.Data) {

        // The cover loads into the same ivCollect view that gets the click listener below.
        GlideImageManager.loadImage(context, item.video_cover_url, holder.itemView.findViewById(Id.ivCollect))
        holder.itemView.findViewById<TextView>(Id.tvPlayCount).text = item.status
        // The listener is set again on every bind and replaces the earlier one, so a recycled row
        // opens the video it currently shows.
        holder.itemView.findViewById<ImageView>(Id.ivCollect).onClick {
            ARouter.getInstance()
                    .build("/frame/prechatvideo")
                    .withString("videoUrl", item.video_play_url)
                    .withString("videoID", item.id)
                    .navigation()
        }
    }

    class MVH(view: View) :BaseViewHolder(view)
}
