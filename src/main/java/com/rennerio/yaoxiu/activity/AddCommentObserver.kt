package com.rennerio.yaoxiu.activity

import com.rennerio.frame.bean.CommentAddBean
import com.rennerio.frame.bean.CommonMsgBean
import com.rennerio.frame.utils.ToastUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 * Posts "commentsuccess" only on status 200. The success toast shows for any status, and errors
 * are ignored.
 */
class AddCommentObserver internal constructor() : Observer<CommentAddBean> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(commentAddBean: CommentAddBean) {
        if (commentAddBean.status == 200) {
            EventBus.getDefault().post(CommonMsgBean("commentsuccess"))
        }
        ToastUtils.show("评论成功")
    }

    override fun onError(e: Throwable) {


    }

    override fun onComplete() {

    }
}
