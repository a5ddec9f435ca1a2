package com.rennerio.yaoxiu.activity

import com.rennerio.frame.bean.CommentAddBean
import com.rennerio.frame.bean.CommonMsgBean
import com.rennerio.frame.utils.ToastUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 * Posts "commentsuccess" on status 200 and shows the server's error text on 400. Other statuses
 * pass silently; a failed request says so.
 */
class AddReplyObserver internal constructor() : Observer<CommentAddBean> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(commentAddBean: CommentAddBean) {
        if (commentAddBean.status == 200) {
            EventBus.getDefault().post(CommonMsgBean("commentsuccess"))
        }
        if (commentAddBean.status == 400)
            ToastUtils.show(commentAddBean.error)

    }

    override fun onError(e: Throwable) {
        ToastUtils.show("评论失败")

    }

    override fun onComplete() {

    }
}
