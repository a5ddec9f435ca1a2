/*
 * Updates a video's like counter, shown in a TextView, after a like request. On status 200, a null
 * data field counts as an unlike and the number in the label drops by one; any other data raises
 * it by one. Other statuses leave the label alone, and a failed request only shows a toast.
 */
package com.rennerio.yaoxiu.activity

import android.widget.TextView
import com.rennerio.frame.bean.PraiseVideoBean
import com.rennerio.frame.utils.ToastUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class PraiseObserver internal constructor(private val view: TextView) : Observer<PraiseVideoBean> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(praiseVideoBean: PraiseVideoBean) {
        if (praiseVideoBean.status == 200) {
            var likeCount: Int
            if (praiseVideoBean.data == null) {
                ToastUtils.show("取消点赞")
                likeCount = Integer.valueOf(view.text.toString())
                likeCount = likeCount - 1
            } else {
                ToastUtils.show("点赞成功")
                likeCount = Integer.valueOf(view.text.toString())
                likeCount = likeCount + 1
            }
            view.text = likeCount.toString()
        }
    }

    override fun onError(e: Throwable) {
        ToastUtils.show("点赞失败")

    }

    override fun onComplete() {

    }
}
