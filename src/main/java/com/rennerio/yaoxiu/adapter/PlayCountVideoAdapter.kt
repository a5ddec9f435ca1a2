/*
 * Binds each video item to a list row: posting time, like count, distance, the author's head image
 * and a cover image, all loaded through GlideImageManager. The cover loads with a callback that
 * checks the bitmap's proportions before anything else happens to the background view. For a cover
 * that counts as tall, the callback resizes that view instead of setting the bitmap on it.
 */
package com.rennerio.yaoxiu.adapter

import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennerio.frame.bean.VideoListBean
import com.rennerio.frame.img.GlideImageManager
import com.rennerio.frame.utils.TimeStamp
import com.rennerio.frame.widgets.CircleImageView
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.ResourceIds

/**
 * Description :视频播放信息数据
 */
class PlayCountVideoAdapter(layoutResId: Int, dataList: MutableList<VideoListBean.Data>) : BaseQuickAdapter<VideoListBean.Data, BaseViewHolder>(layoutResId), LoadMoreModule {

    private val timeStamp = TimeStamp()
    private var dataList: MutableList<VideoListBean.Data>

    init {
        this.dataList = dataList
    }

    override fun convert(holder: BaseViewHolder, item: VideoListBean.Data) {
        // created_at is multiplied by 1000 before TimeStamp formats it as month, day, hour and
        // minute.
        holder.itemView.findViewById<TextView>(ResourceIds.Id.tvTime).text = timeStamp.transToString(item.created_at * 1000, "MM-dd HH:mm")
        // The played-count view shows the like count.
        holder.itemView.findViewById<TextView>(ResourceIds.Id.tv_played).text = item.count_like

        holder.itemView.findViewById<TextView>(ResourceIds.Id.tv_instanse).text = item.distance
        holder.itemView.findViewById<TextView>(ResourceIds.Id.tv_played).setCompoundDrawablePadding(10)

        GlideImageManager.loadImage(context, item.user_head_img, holder.itemView.findViewById<CircleImageView>(ResourceIds.Id.iv_avatar), R.color.color_FEFEFE)

        GlideImageManager.loadImageCallBack(context, item.video_cover_url, holder.itemView.findViewById<ImageView>(ResourceIds.Id.iv_bg)
                , R.color.color_edeeef, object : GlideImageManager.ImageManagerCallBack {
            override fun setBitmap(bitmap: Bitmap) {
                val width = bitmap.width
                val height = bitmap.height
                // height / width is integer division done before the float conversion, so rate is
                // a whole number: a 1080x1920 cover gives 1.0 and a 500x1200 cover gives 2.0.
                val rate = (height / width).toFloat()
                // Only covers at least twice as tall as they are wide get a rate above 1.
                if (rate > 1) {
                    setHeightToDoubleWidth(holder.itemView.findViewById<ImageView>(ResourceIds.Id.iv_bg), rate)
                } else {
                    holder.itemView.findViewById<ImageView>(ResourceIds.Id.iv_bg).setImageBitmap(bitmap)
                }
            }
        })

    }


    /**
     * Description : ImageView高度设置为宽度的两倍
     */
    fun setHeightToDoubleWidth(view: ImageView, rate: Float) {
        val layoutParams = view.layoutParams
        // Uses the declared layout width, not the measured one: a 150-pixel width gives a height
        // of 300.
        layoutParams.height = layoutParams.width * 2
        view.layoutParams = layoutParams
    }

}
