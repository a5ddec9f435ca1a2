/*
 * Shows and hides the soft keyboard for one Activity; each method fetches the InputMethodManager
 * itself before using it.
 */
package com.rennerio.frame.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Description:KeyboardUtils
 */
class KeyboardUtils(var contextObj: Activity) {
    private lateinit var imm: InputMethodManager

    fun closeKeyboard() {
        imm = contextObj.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no decor view yet there is no window token, so nothing is hidden.
        val view = contextObj.window.peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun showInput(et: EditText) {
        // Waits 200 ms so the field can take focus before the keyboard is shown.
        et.postDelayed(Runnable {
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
            et.requestFocus();

           imm = contextObj.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(et, 0);
        }, 200);
    }
}
