/*
 * Binds merchant list entries to rows, giving each row a cover image loaded through Glide, a title
 * and a distance text. Child views are looked up through the item view that MViewHolder keeps. The
 * adapter also implements LoadMoreModule so the list can page in further entries.
 */
package com.rennerio.yaoxiu.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennerio.frame.bean.MerchantListBean
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.ResourceIds.Id

class BusinessAdapter(layoutResId: Int) : BaseQuickAdapter<MerchantListBean.Data, BusinessAdapter.MViewHolder>(layoutResId), LoadMoreModule {
    override fun convert(holder: MViewHolder, item: MerchantListBean.Data) {
        // The cover decodes at half the screen width by the full width, e.g. a 1080 px screen gives
        // 540×1080.
        val screenWidth = context.resources.displayMetrics.widthPixels
        val half = screenWidth / 2
        Glide.with(context)
                .load(item.video_cover_url)
                .override(half, screenWidth)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .error(R.drawable.bg)
                .into(holder.item.findViewById<ImageView>(Id.ivCover)!!)
        holder.item.findViewById<TextView>(Id.tvTitle).text = item.video_title
        holder.item.findViewById<TextView>(Id.tvDistance).text = item.distance

    }


    /**
     * Exposes the row root as item so convert can find child views by id.
     */
    inner class MViewHolder(val item: View) :BaseViewHolder(item)
}
