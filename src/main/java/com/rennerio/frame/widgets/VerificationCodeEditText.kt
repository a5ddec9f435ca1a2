package com.rennerio.frame.widgets

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The SMS code field: at most [figures] characters; onInputCompleted fires when all are entered.
 */
class VerificationCodeEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle) :
    AppCompatEditText(context, attrs, defStyleAttr), VerificationAction, TextWatcher {

    var figures = 6
    private var listener: VerificationAction.OnVerificationCodeChangedListener? = null

    init {
        filters = arrayOf(InputFilter.LengthFilter(figures))
        addTextChangedListener(this)
    }

    override fun setOnVerificationCodeChangedListener(listener: VerificationAction.OnVerificationCodeChangedListener?) {
        this.listener = listener
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        listener?.onVerCodeChanged(s, start, before, count)
    }

    override fun afterTextChanged(s: Editable?) {
        if (s?.length == figures) {
            listener?.onInputCompleted(s)
        }
    }
}
