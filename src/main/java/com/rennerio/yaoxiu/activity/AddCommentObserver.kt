package com.rennerio.yaoxiu.activity

import com.rennerio.frame.bean.CommentAddBean
import com.rennerio.frame.bean.CommonMsgBean
import com.rennerio.frame.utils.ToastUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 * Posts "commentsuccess" and shows the success toast only on status 200; any other status shows
 * the server's error text, and a failed request says so.
 */
class AddCommentObserver internal constructor() : Observer<CommentAddBean> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(commentAddBean: CommentAddBean) {
        if (commentAddBean.status == 200) {
            EventBus.getDefault().post(CommonMsgBean("commentsuccess"))
            ToastUtils.show("评论成功")
        } else {
            ToastUtils.show(commentAddBean.error)
        }
    }

    override fun onError(e: Throwable) {
        ToastUtils.show("评论失败")

    }

    override fun onComplete() {

    }
}
