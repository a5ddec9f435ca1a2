package com.rennerio.frame.widgets

/**
 * A code input that reports each change and the moment all figures are entered.
 */
interface VerificationAction {

    fun setOnVerificationCodeChangedListener(listener: OnVerificationCodeChangedListener?)

    interface OnVerificationCodeChangedListener {
        fun onVerCodeChanged(s: CharSequence?, start: Int, before: Int, count: Int)

        fun onInputCompleted(s: CharSequence?)
    }
}
