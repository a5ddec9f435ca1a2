/*
 * Handles the server's answer when a comment is posted from the comment bar. Status 200 posts
 * "commentsuccess" over EventBus, which refreshData in the player fragment answers by reloading
 * comments. Status 400 toasts the server's error text, and other statuses and errors pass
 * silently.
 */
package com.rennerio.yaoxiu.fragment

import com.rennerio.frame.bean.CommentAddBean
import com.rennerio.frame.bean.CommonMsgBean
import com.rennerio.frame.utils.ToastUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ReplyAddObserver : Observer<CommentAddBean> {
    override fun onNext(commentAddBean: CommentAddBean) {
        if (commentAddBean.status == 200) {

            org.greenrobot.eventbus.EventBus.getDefault().post(CommonMsgBean("commentsuccess"))
        }
        if (commentAddBean.status == 400) {
            ToastUtils.show(commentAddBean.error)
        }
    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onError(e: Throwable) {

    }

    override fun onComplete() {

    }
}
