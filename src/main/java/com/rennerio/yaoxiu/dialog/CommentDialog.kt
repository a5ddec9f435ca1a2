/*
 * Bottom-docked dialog with a text field that sends a new comment on a video. The send click
 * builds the request from the argument-backed fields, the typed text and the stored login token,
 * then calls addComment on the IO scheduler and handles the reply on the main thread. A status of
 * 200 posts CommonMsgBean("commentsuccess") on the default EventBus for any subscriber to react
 * to. A failed request shows a toast.
 */
package com.rennerio.yaoxiu.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.rennerio.frame.bean.CommentAddBean
import com.rennerio.frame.bean.CommonMsgBean
import com.rennerio.frame.bean.request.CommentAddRequestBean
import com.rennerio.frame.http.RetrofitManager
import com.rennerio.frame.utils.KeyboardUtils
import com.rennerio.frame.utils.SPHelper
import com.rennerio.frame.utils.ToastUtils
import com.rennerio.yaoxiu.R
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Bottom sheet that posts a reply for videoId. The request fields are kept in the fragment's
 * arguments, so the system can build the dialog again after a rotation or a restore.
 */
class CommentDialog() : DialogFragment() {
    /**
     * Each value goes into arguments, so the no-argument primary constructor can rebuild the
     * dialog with the same values.
     */
    constructor(
        target_user_nick_name: String,
        user_nick_name: String,
        videoId: String,
        targetId: Int, rootId: Int, targetUserId: Int, userId: Int
    ) : this() {
        arguments = Bundle().apply {
            putString("target_user_nick_name", target_user_nick_name)
            putString("user_nick_name", user_nick_name)
            putString("videoId", videoId)
            putInt("targetId", targetId)
            putInt("rootId", rootId)
            putInt("targetUserId", targetUserId)
            putInt("userId", userId)
        }
    }

    /**
     * Each getter reads arguments again on every access. requireArguments throws if no arguments
     * were set, and the !! throws if a key is absent.
     */
    val target_user_nick_name get() = requireArguments().getString("target_user_nick_name")!!
    val user_nick_name get() = requireArguments().getString("user_nick_name")!!
    val videoId get() = requireArguments().getString("videoId")!!
    /**
     * Bundle.getInt returns 0 for a missing key, so the Int fields never throw.
     */
    val targetId get() = requireArguments().getInt("targetId")
    val rootId get() = requireArguments().getInt("rootId")
    val targetUserId get() = requireArguments().getInt("targetUserId")
    val userId get() = requireArguments().getInt("userId")
    /**
     * Both views are assigned in onCreateDialog; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tvSend: TextView
    lateinit var etComment: EditText
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached when the dialog is built.
        val dialog = Dialog(context!!, R.style.BottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_comment)
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        if (window != null) {
            val lp = window.attributes
            // Gravity BOTTOM with MATCH_PARENT width pins the sheet full-width to the screen
            // bottom.
            lp.gravity = Gravity.BOTTOM
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = lp
        }
        tvSend = dialog.findViewById(R.id.btnComment)
        etComment = dialog.findViewById(R.id.etComment)
        // The soft keyboard is requested only while an activity is present.
        activity?.let {
            KeyboardUtils(it).showInput(etComment)
        }
        tvSend.onClick {
            // The text is read at click time and sent exactly as typed, including an empty string.
            val contentStr = etComment.text.toString()
            //正常添加评论
            val token = SPHelper.getInstance().getString("token", "") ?: ""
            // videoId.toInt() throws NumberFormatException before any request when the id is not
            // numeric.
            RetrofitManager.getInstance().apiService
                .addComment(
                    CommentAddRequestBean(
                        token, "add",
                        CommentAddRequestBean.Data(
                            contentStr, rootId,
                            targetId, targetUserId, target_user_nick_name, userId, user_nick_name,videoId.toInt()
                        )
                    )
                )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.Observer<CommentAddBean> {
                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {

                    }

                    override fun onNext(t: CommentAddBean) {
                        // Statuses other than 200 are ignored without any message.
                        when (t.status) {
                            200 -> org.greenrobot.eventbus.EventBus.getDefault().post(CommonMsgBean("commentsuccess"))
                        }
                    }

                    // Network or parsing failures land here, and only a toast is shown.
                    override fun onError(e: Throwable) {
                        ToastUtils.show("评论失败")
                    }

                    override fun onComplete() {
                    }

                })
        }
        return dialog
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
