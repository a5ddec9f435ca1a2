/*
 * Binds each fan to a row with an avatar, name, sex text and a follow button whose label comes
 * from follow_status. A tap builds an add or del request from the stored token and user id and
 * sends it through Retrofit and RxJava, with results on the main thread. A successful reply shows
 * a toast and flips both the label and follow_status between 2 and 3. The item object is the only
 * state the button reads, so it must change together with the label for the next tap to send the
 * opposite request.
 */
package com.rennerio.yaoxiu.adapter

import android.widget.TextView
import android.widget.Toast
import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.kotlin.onClick
import com.rennerio.frame.bean.FansListBean
import com.rennerio.frame.bean.FollowBean
import com.rennerio.frame.bean.request.FollowRequestBean
import com.rennerio.frame.http.RetrofitManager
import com.rennerio.frame.img.GlideImageManager
import com.rennerio.frame.utils.SPHelper
import com.rennerio.frame.widgets.CircleImageView
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.ResourceIds.Id
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class FansListAdapter(layoutResId: Int) :BaseQuickAdapter<FansListBean.Data, FansListAdapter.MViewHolder>(layoutResId){

    private var followEnabled = true

    override fun convert(holder: MViewHolder, item: FansListBean.Data) {
        GlideImageManager.loadImage(context,
                "dsaf",
                holder.itemView.findViewById<CircleImageView>(Id.ivAvatar))
        holder.itemView.findViewById<TextView>(Id.tvName).text = item.user_name
        holder.itemView.findViewById<TextView>(Id.tvInfo).text = item.user_sex
        // Status 2 shows 关注 (follow) in white on the highlighted background. Status 3 changes only
        // the text to 互相关注 (mutual follow). Any other value leaves the label as it was.
        if (item.follow_status == 2) {
            holder.itemView.findViewById<TextView>(Id.tvManager).text = "关注"
            holder.itemView.findViewById<TextView>(Id.tvManager).setTextColor(ContextCompat.getColor(context, R.color.color_ffffff))
            holder.itemView.findViewById<TextView>(Id.tvManager).setBackgroundResource(R.drawable.shape_raduis_4dp_fad448)
        } else if (item.follow_status == 3) {
            holder.itemView.findViewById<TextView>(Id.tvManager).text = "互相关注"
        }
        holder.itemView.findViewById<TextView>(Id.tvManager).onClick {
            Thread(Runnable {
                // The token and user id are read when the button is tapped, not when the row is
                // bound, falling back to the given defaults if nothing is stored.
                val token = SPHelper.getInstance().getString("token", "")!!
                val userId = SPHelper.getInstance().getInt("userId", 0)
                // An id that is not a decimal integer makes parseInt throw before any request is
                // built.
                val followID = Integer.parseInt(item.id)
                // Status 2 sends add and every other status sends del. For example, a fan at
                // status 3 who is tapped sends del.
                val requestBean = FollowRequestBean(token, if (item.follow_status == 2) "add" else "del",
                        FollowRequestBean.Data(userId, followID))
                RetrofitManager.getInstance().getApiService().follow(requestBean)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<FollowBean> {
                            override fun onComplete() {
                            }

                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onNext(t: FollowBean) {
                                // Success requires status 200 and non-null data. Any other reply,
                                // like an error, leaves the label and follow_status unchanged.
                                if (t.status == 200 && t.data != null) {
                                    // 关注成功 means follow succeeded and 取消关注成功 means unfollow
                                    // succeeded. Both this choice and the label line below read
                                    // follow_status before it is flipped.
                                    Toast.makeText(context, if (item.follow_status == 2) "关注成功" else "取消关注成功"
                                            , Toast.LENGTH_SHORT).show()
                                    // The label and item.follow_status change together, so a
                                    // further tap picks the other action.
                                    holder.itemView.findViewById<TextView>(Id.tvManager).text = if (item.follow_status == 2) "互相关注" else "关注"
                                    // Runs last because the toast and the label line above both
                                    // depend on the old value.
                                    item.follow_status = if (item.follow_status == 2) 3 else 2
                                }
                            }

                            override fun onError(e: Throwable) {

                            }
                        })
            }).start()
        }

    }


    inner class MViewHolder(view: View) :BaseViewHolder(view)
}
