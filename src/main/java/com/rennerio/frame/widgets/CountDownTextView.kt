/*
 * A text view that counts down once a second after start, showing the seconds left, and is not
 * clickable while it counts. When the count passes zero or stop is called, it shows "重新获取" and
 * becomes clickable again. The ticks come from RxJava's interval and are observed on the main
 * thread, so the text changes happen on the UI thread.
 */
package com.rennerio.frame.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class CountDownTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {
    var count = 59
    lateinit var subscribe: Disposable

    fun start() {
        isClickable = false
        // A restart drops the running timer, so only one counts down.
        if (::subscribe.isInitialized) subscribe.dispose()
        // Shows count + 1 at once, because interval's first tick (value 0) arrives a second later.
        // With count 59 the text runs 60, 59, … 0.
        text = "${count + 1}s后重新发送"
        subscribe = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Long> {
            override fun accept(t: Long) {
                val c = count - t
                // With count 59, tick 60 gives -1 and ends the countdown.
                if (c < 0) {
                    stop()
                } else {
                    text = "$c s后重新发送"
                }
            }
        })
    }

    /**
     * Call only after start. Before start, subscribe is not initialized and reading it throws.
     */
    fun stop() {
        subscribe.dispose()
        text = "重新获取"
        isClickable = true
    }
}
