/*
 * A bottom-anchored dialog for sending a private chat message to one user through JMessageClient.
 * Its four strings live in the fragment arguments and are read back by getter properties on each
 * access. onCreateDialog builds the window, binds the three views, opens the keyboard on the input
 * and loads the preview image. Each tap on the send button sends the typed text, if there is any,
 * and then an image message built from the image URL. The image message carries the video URL and
 * id as string extras, and only its callback shows a toast and closes the dialog.
 */
package com.rennerio.yaoxiu.dialog.share

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback
import com.rennerio.frame.img.GlideImageManager
import com.rennerio.frame.utils.FileUtils
import com.rennerio.frame.utils.KeyboardUtils
import com.rennerio.frame.utils.ToastUtils
import com.rennerio.yaoxiu.R
import org.jetbrains.anko.sdk27.coroutines.onClick

class PrivateChatDialog() :
    DialogFragment() {
    // Kept in the arguments, so the system can build the dialog again after a rotation or a
    // restore.
    constructor(username: String, imgUrl: String, videoUrl: String, videoId: String) : this() {
        arguments = Bundle().apply {
            putString("userName", username)
            putString("imgUrl", imgUrl)
            putString("videoUrl", videoUrl)
            putString("videoId", videoId)
        }
    }

    /**
     * Read from the arguments on every access; requireArguments throws if no arguments were set,
     * and the !! throws if a key is missing.
     */
    val userName get() = requireArguments().getString("userName")!!

    val imgUrl get() = requireArguments().getString("imgUrl")!!

    val videoUrl get() = requireArguments().getString("videoUrl")!!

    val videoId get() = requireArguments().getString("videoId")!!

    lateinit var tvSend: TextView

    lateinit var etComment: EditText

    lateinit var ivImg: ImageView


    /**
     * Sends the text as a single-user text message to userName. The result goes to
     * SendCompleteCallback, which ignores it, so this send neither shows a toast nor closes the
     * dialog.
     */
    private fun sendTextMessage(text: String) {
        val message = JMessageClient.createSingleTextMessage(
            userName,
            "YOUR_JMESSAGE_APP_KEY",
            text
        )
        //发送消息
        JMessageClient.sendMessage(message)
        //消息发送的状态回调
        message.setOnSendCompleteCallback(SendCompleteCallback())
    }


    /**
     * Loads the image at url into a Bitmap, writes it to a file and sends that file as an image
     * message. If the file comes back null, nothing is sent and the dialog stays open.
     */
    private fun sendImageMessage(url: String) {
        GlideImageManager.loadImageCallBack(context!!, url, object : GlideImageManager.ImageManagerCallBack {
            override fun setBitmap(bitmap: Bitmap) {
                if (bitmap != null) {
                    val file = FileUtils.bitmapToFile(bitmap)
                    if (file != null) {
                        val message = JMessageClient.createSingleImageMessage(userName, "YOUR_JMESSAGE_APP_KEY", file)
                        // Whoever reads this message must use these exact keys; note the id key is
                        // spelled "videoID", not "videoId".
                        message.content.setStringExtra("videoUrl", videoUrl)
                        message.content.setStringExtra("videoID", videoId)
                        //发送消息
                        JMessageClient.sendMessage(message)
                        //消息发送的状态回调
                        message.setOnSendCompleteCallback(object : BasicCallback() {
                            // Zero means the send succeeded; either way the dialog, unless already
                            // closed and gone, closes and the keyboard is hidden.
                            override fun gotResult(responseCode: Int, responseMessage: String) {
                                ToastUtils.show(if (responseCode == 0) "发送成功" else "发送失败")
                                if (isAdded) {
                                    dismiss()
                                    KeyboardUtils(context as Activity).closeKeyboard()
                                }
                            }
                        })
                    }
                }
            }
        })

    }

    /**
     * 会话回调
     */
    class SendCompleteCallback : BasicCallback() {
        override fun gotResult(responseCode: Int, responseMessage: String?) {

        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(context!!, R.style.BottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_private_chat)
        dialog.setCanceledOnTouchOutside(true)
        // Anchors the window to the bottom of the screen and stretches it to full width, so it
        // sits under the keyboard as a bottom sheet.
        val window = dialog.window
        if (window != null) {
            val lp = window.attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = lp
        }

        // These lookups need setContentView above to have run first. A missing id yields null, and
        // the assignment to the non-null lateinit field then fails.
        tvSend = dialog.findViewById(R.id.tv_confirm)
        etComment = dialog.findViewById(R.id.et_input_message)
        ivImg = dialog.findViewById(R.id.ivImg)
        val keyboardUtils = KeyboardUtils(context as Activity)
        // The keyboard opens as soon as the dialog is built, with focus on the input.
        keyboardUtils.showInput(etComment)
        GlideImageManager.loadImage(context!!, imgUrl, ivImg)
        tvSend.onClick {
            // With empty input, only the image message goes out. With "hi" typed, two messages are
            // sent: the text first, then the image.
            if (etComment.text.toString().isNotEmpty()) {
                sendTextMessage(etComment.text.toString())
            }
            sendImageMessage(imgUrl)
        }

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
