/*
 * Binds each video item to a grid cell with the posting time, like count, author head image and a
 * cover image loaded through GlideImageManager. The cover callback measures the decoded bitmap
 * against a fixed density-scaled threshold. For covers above it, the callback doubles the view's
 * height relative to its width before showing the bitmap. Binding depends on the list handed to
 * the constructor.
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
import com.rennerio.frame.utils.ScreenUtils
import com.rennerio.frame.utils.TimeStamp
import com.rennerio.frame.widgets.CircleImageView
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.ResourceIds
import com.rennerio.yaoxiu.utils.DateFormatter

/**
 * The dataList argument is kept as its own field and is read only by the emptiness check in
 * convert.
 */
class ScreenAwareVideoAdapter(layoutResId: Int, dataList: MutableList<VideoListBean.Data>) : BaseQuickAdapter<VideoListBean.Data, BaseViewHolder>(layoutResId), LoadMoreModule {

    private val timeStamp = TimeStamp()
    private var dataList: MutableList<VideoListBean.Data>

    init {
        this.dataList = dataList
    }

    override fun convert(holder: BaseViewHolder, item: VideoListBean.Data) {
        // If the list given to the constructor is empty, no row is ever filled, even when the
        // adapter's own data has items.
        if (!dataList.isEmpty()) {
            // created_at goes to DateFormatter unscaled. The other video adapters multiply it by
            // 1000 before formatting with TimeStamp.
            holder.itemView.findViewById<TextView>(ResourceIds.Id.tvTime).text = DateFormatter.formatTimestamp((item.created_at.toLong()), "MM-dd hh:mm")
            holder.itemView.findViewById<TextView>(ResourceIds.Id.tv_played).text = item.count_like
            holder.itemView.findViewById<TextView>(ResourceIds.Id.tv_played).setCompoundDrawablePadding(10)

            GlideImageManager.loadImage(context, item.user_head_img, holder.itemView.findViewById<CircleImageView>(ResourceIds.Id.iv_avatar), R.color.color_FEFEFE)

            GlideImageManager.loadImageCallBack(context,
                    item.video_cover_url, holder.itemView.findViewById<ImageView>(ResourceIds.Id.iv_bg)
                    , R.color.color_edeeef, object : GlideImageManager.ImageManagerCallBack {
                override fun setBitmap(bitmap: Bitmap) {
                    // Covers taller than 200 dp, converted to pixels, stretch the view before the
                    // bitmap is set; the bitmap is set either way.
                    if (bitmap.height > ScreenUtils.dip2px(200)) {
                        setHeightToDoubleWidth(holder.itemView.findViewById<ImageView>(ResourceIds.Id.iv_bg))
                    }
                    holder.itemView.findViewById<ImageView>(ResourceIds.Id.iv_bg).setImageBitmap(bitmap)
                }
            })
        }
    }


    /**
     * Description : ImageView高度设置为宽度的两倍
     */
    fun setHeightToDoubleWidth(view: ImageView) {
        val layoutParams = view.layoutParams
        // The height comes from the layout width: a fixed 200-pixel width becomes a 400-pixel
        // height.
        layoutParams.height = layoutParams.width * 2
        view.layoutParams = layoutParams
    }

}
