/*
 * Handles the server's answer when a reply to an existing comment is posted. Status 200 posts a
 * "commentsuccess" EventBus message so the comment list reloads. The success toast shows for every
 * answer that reaches onNext, and errors are ignored.
 */
package com.rennerio.yaoxiu.fragment

import com.rennerio.frame.bean.CommentAddBean
import com.rennerio.frame.bean.CommonMsgBean
import com.rennerio.frame.utils.ToastUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CommentAddObserver : Observer<CommentAddBean> {
    override fun onNext(commentAddBean: CommentAddBean) {
        if (commentAddBean.status == 200) {

            org.greenrobot.eventbus.EventBus.getDefault().post(CommonMsgBean("commentsuccess"))
        }
        ToastUtils.show("评论成功")
    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onError(e: Throwable) {

    }

    override fun onComplete() {

    }
}
