/*
 * Shows a toast whose body is the inflated view_toast layout, with the message placed in its
 * toast_tv text view. Each call builds a new Toast from the application instance, and
 * @JvmOverloads gives Java callers a form without duration, which defaults to LENGTH_SHORT.
 */
package com.rennerio.frame.utils

import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.rennerio.frame.FrameApplication
import com.rennerio.frame.R

object ToastUtils {

    @JvmOverloads
    fun show(message: String, duration: Int = Toast.LENGTH_SHORT) {
        val toast = Toast(FrameApplication.instance.applicationContext)
        val inflate = LayoutInflater.from(FrameApplication.instance).inflate(R.layout.view_toast, null);
        val toast_tv = inflate.findViewById<TextView>(R.id.toast_tv);
        toast_tv.text = message
        toast.view = inflate
        toast.duration = duration
        toast.show()
    }

    @JvmOverloads
    fun show(message: Int, duration: Int = Toast.LENGTH_SHORT) {
        val toast = Toast(FrameApplication.instance.applicationContext)
        val inflate = LayoutInflater.from(FrameApplication.instance).inflate(R.layout.view_toast, null);
        val toast_tv = inflate.findViewById<TextView>(R.id.toast_tv);
        // setText with an Int treats it as a string resource id, not as a number to print.
        toast_tv.setText(message)
        toast.view = inflate
        toast.duration = duration
        toast.show()
    }

}
