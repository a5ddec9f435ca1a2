/*
 * Feeds a banner carousel with image slides. Each BusinessBannerBean.Data item becomes one
 * full-size ImageView, created in onCreateHolder and filled in onBindView through
 * GlideImageManager. The list given to the constructor is passed to BannerAdapter, which decides
 * when each slide is bound.
 */
package com.rennerio.yaoxiu.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.adapter.BannerAdapter
import com.rennerio.frame.bean.BusinessBannerBean
import com.rennerio.frame.img.GlideImageManager

class BusinessBannerAdapter(
    private val context: Context,
    private val dataList: List<BusinessBannerBean.Data>
) :
    BannerAdapter<BusinessBannerBean.Data, BusinessBannerAdapter.ImageViewHolder>(dataList) {

    class ImageViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onBindView(
        holder: ImageViewHolder,
        data: BusinessBannerBean.Data,
        position: Int,
        size: Int
    ) {
        /**
         * A null or empty banner_image skips the load, so no image request is made for that slide.
         */
        if (!data.banner_image.isNullOrEmpty()) {
            GlideImageManager.loadImage(context, data.banner_image, holder.imageView)
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // CENTER_CROP fills the whole slide and trims whatever overflows, instead of leaving empty
        // bars.
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return ImageViewHolder(imageView)
    }

}
