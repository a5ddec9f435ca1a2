/*
 * Binds comment rows with the avatar, the target user's nick name, the text, the like count and a
 * like icon picked from is_like. Tapping the text opens a CommentDialog for a reply. Tapping the
 * icon sends a like request with the opposite of the current state. The request runs on the io
 * scheduler and its callbacks run on the main thread, so onNext can change the item and rebind its
 * row.
 */
package com.rennerio.yaoxiu.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennerio.frame.bean.CommentLikeBean
import com.rennerio.frame.bean.CommentListBean
import com.rennerio.frame.bean.request.CommentLikeRequestBean
import com.rennerio.frame.http.RetrofitManager
import com.rennerio.frame.img.GlideImageManager
import com.rennerio.frame.utils.SPHelper
import com.rennerio.frame.utils.ToastUtils
import com.rennerio.frame.widgets.CircleImageView
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.dialog.CommentDialog
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.sdk27.coroutines.onClick

class CommentAdapter(layoutResId: Int) :
    BaseQuickAdapter<CommentListBean.Data, BaseViewHolder>(layoutResId),
    LoadMoreModule {
    /**
     * Holds the dialog from the latest tap on a comment's text; each tap replaces it with a new
     * CommentDialog.
     */
    private var dialog: CommentDialog? = null

    override fun convert(holder: BaseViewHolder, item: CommentListBean.Data) {
        val tvComment = holder.getView<TextView>(R.id.tvCommentItem)
        val tvNameComment = holder.getView<TextView>(R.id.tvNameComment)
        val ivCommentItem = holder.getView<CircleImageView>(R.id.ivCommentItem)
        val ivPrise = holder.getView<ImageView>(R.id.ivPrise)
        val tvPriseCountItem = holder.getView<TextView>(R.id.tvPriseCountItem)
        GlideImageManager.loadImage(context, item.target_user_head_img, ivCommentItem)
        //显示回复者
        tvNameComment.text = item.target_user_nick_name
        //显示回复内容
        tvComment.text = item.comment_content
        // count_like is kept as a string, so it is shown as is and parsed only when a like changes
        // it.
        tvPriseCountItem.text = item.count_like

        //显示点赞选图片
        val iconRes: Int = if (item.is_like == 1) {
            R.mipmap.ic_praise_comment_select
        } else {
            R.mipmap.ic_praise_comment_unselect
        }
        ivPrise.setImageDrawable(ContextCompat.getDrawable(context, iconRes))

        //弹窗回复评论
        tvComment.onClick {
            // user_id is a string here and must parse as an Int, or toInt throws inside the click.
            val commentUserId = item.user_id.toInt()
            // Reads userId from the "userId" preferences file and falls back to 0 when nothing is
            // stored there.
            val userId = SPHelper.getInstance().sharedPref("userId").getInt("userId", 0)
            dialog =
                CommentDialog(
                    item.target_user_nick_name, item.user_nick_name,
                    item.video_id, 0, 0, commentUserId, userId
                )
            // findFragment walks up from tvComment to the Fragment that holds it and throws
            // IllegalStateException if there is none, so this adapter must sit inside a fragment.
            dialog?.show(FragmentManager.findFragment<Fragment>(tvComment).childFragmentManager, "comment")
        }
        //点赞评论
        ivPrise.onClick {
            val bean: CommentLikeRequestBean
            // The request carries the state being asked for: "0" to take back a like when is_like
            // is 1, and "1" otherwise.
            bean = if (item.is_like == 1) {
                CommentLikeRequestBean(
                    SPHelper.getInstance().getString("token", "") ?: "",
                    "status",
                    CommentLikeRequestBean.Data(item.id, "0")
                )
            } else {
                CommentLikeRequestBean(
                    SPHelper.getInstance().getString("token", "") ?: "",
                    "status",
                    CommentLikeRequestBean.Data(item.id, "1")
                )
            }

            RetrofitManager.getInstance().getApiService().likeComment(bean)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<CommentLikeBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: CommentLikeBean) {
                        // Once the server has the change, item takes the new state and count, and
                        // its row is found again and rebound; the server's msg is then shown as a
                        // toast.
                        if (t.status == 200) {
                            // The count is worked out before is_like flips, because the sign
                            // depends on the old state. For example, "5" with is_like 1 becomes
                            // "4" and is_like becomes 0.
                            item.count_like = (item.count_like.toInt() + if (item.is_like == 1) -1 else 1).toString()
                            item.is_like = if (item.is_like == 1) 0 else 1
                        }
                        notifyItemChanged(getItemPosition(item))
                        ToastUtils.show(t.msg)
                    }

                    override fun onError(e: Throwable) {
                        // On error the item is left as it was, so the row keeps its old icon and
                        // count.
                        ToastUtils.show("点赞失败")
                    }
                })
        }
    }
}
