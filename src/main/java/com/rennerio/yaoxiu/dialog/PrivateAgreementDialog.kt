/*
 * Modal dialog that shows the privacy policy page in a WebView and offers refuse and agree
 * buttons. Each button first dismisses the dialog and then calls the matching method on listener.
 */
package com.rennerio.yaoxiu.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.ResourceIds
import org.jetbrains.anko.sdk27.coroutines.onClick

class PrivateAgreementDialog : DialogFragment() {
    /**
     * The caller assigns this; while it is null, both buttons only dismiss.
     */
    var listener: AgreementListener? = null;
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(context!!, R.style.BottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_private_agreement)
        // Outside taps are ignored, but the back key can still cancel, and then neither listener
        // method runs.
        dialog.setCanceledOnTouchOutside(false)
        dialog.findViewById<WebView>(ResourceIds.Id.wv).loadUrl("https://www.videoapp.example/privacy.html")
        dialog.findViewById<TextView>(ResourceIds.Id.refuse).onClick {
            dismiss()
            listener?.onRefuse()
        }
        dialog.findViewById<TextView>(ResourceIds.Id.agree).onClick {
            dismiss()
            listener?.onAgree()
        }
        return dialog
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface AgreementListener {
        fun onRefuse()
        fun onAgree()
    }
}
