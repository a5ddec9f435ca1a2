/*
 * A title bar that inflates common_title into itself and exposes its left button, back image,
 * title, right button, right image, badge and dividing line. Every constructor runs initView, so
 * the child references are set before any setter is called. Each setter returns the bar so calls
 * can be chained, and uses safe calls, so a child missing from the layout makes that setter do
 * nothing. The left and right sides each hold a text button and an image, and the text and image
 * setters swap between them, showing one and setting the other to GONE.
 */
package com.rennerio.frame.widgets

import android.annotation.TargetApi
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.rennerio.frame.R

/**
 * top bar
 */
class CommonTitle : RelativeLayout {

    private var view: View? = null
    var btnLeft: Button? = null
    var tvTitle: TextView? = null
    var btnRight: Button? = null
    var ivBack: ImageView? = null
    var ivRight: ImageView? = null
    private var rlLeft: RelativeLayout? = null
    private var tvBage: TextView? = null
    private var dividingLine: View? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Passing this as the root attaches the layout's views directly to the bar, so the
        // findViewById calls below search them.
        view = LayoutInflater.from(context).inflate(R.layout.common_title, this)
        btnLeft = findViewById(R.id.btnLeft)
        tvTitle = findViewById(R.id.tvTitle)
        btnRight = findViewById(R.id.btnRight)

        ivBack = findViewById(R.id.ivBack)
        ivRight = findViewById(R.id.ivRight)

        rlLeft = findViewById(R.id.rlLeft)

        tvBage = findViewById(R.id.tvBage)

        dividingLine = findViewById(R.id.dividingLine)
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE. The other Visiable
     * setters and setBageView take the same kind of value.
     */
    fun setDividingLineVisiable(visiable: Int): CommonTitle {
        dividingLine?.setVisibility(visiable)
        return this
    }

    /**
     * 更改左侧按钮背景
     */
    @TargetApi(16)
    fun setLeftButtonBackground(drawable: Drawable?): CommonTitle {
        // View.setBackground exists from API 16, which the annotation declares. A null drawable
        // removes the background.
        btnLeft?.setBackground(drawable)
        return this
    }

    fun setLeftButtonBackgroundColor(color: Int): CommonTitle {
        btnLeft?.setBackgroundColor(color)
        return this
    }

    fun setLeftButtonBackgroundResource(resourseId: Int): CommonTitle {
        btnLeft?.setBackgroundResource(resourseId)
        return this
    }

    fun setLeftButtonOnClick(onClickListener: OnClickListener?): CommonTitle {
        btnLeft?.setOnClickListener(onClickListener)
        return this
    }

    fun setLeftButtonText(text: String?): CommonTitle {
        // Showing text hides the back image, so only the button occupies the left side.
        // setBackButtonBackgroundResource does the reverse.
        ivBack?.setVisibility(View.GONE)
        btnLeft?.setVisibility(View.VISIBLE)
        btnLeft?.setText(text)
        return this
    }

    fun setLeftButtonTextColor(color: Int): CommonTitle {
        btnLeft?.setTextColor(color)
        return this
    }

    fun setLeftButtonTextSize(size: Float): CommonTitle {
        // TextView.setTextSize with a Float reads the size in sp.
        btnLeft?.setTextSize(size)
        return this
    }

    fun setLeftButtonVisiable(visiable: Int): CommonTitle {
        btnLeft?.setVisibility(visiable)
        return this
    }

    /**
     * 更改右侧按钮背景
     */
    @TargetApi(16)
    fun setRightButtonBackground(drawable: Drawable?): CommonTitle {
        btnRight?.setBackground(drawable)
        return this
    }

    fun setRightButtonBackgroundColor(color: Int): CommonTitle {
        btnRight?.setBackgroundColor(color)
        return this
    }

    fun setRightButtonBackgroundResource(resourseId: Int): CommonTitle {
        btnRight?.setBackgroundResource(resourseId)
        return this
    }

    fun setRightButtonOnClick(onClickListener: OnClickListener?): CommonTitle {
        btnRight?.setOnClickListener(onClickListener)
        return this
    }

    fun setRightButtonText(text: String?): CommonTitle {
        // Mirrors the left side. Text shows btnRight and hides ivRight, while
        // setRightImageBackgroundResource shows ivRight and hides btnRight.
        btnRight?.setVisibility(View.VISIBLE)
        ivRight?.setVisibility(View.GONE)
        btnRight?.setText(text)
        return this
    }

    fun setRightButtonTextColor(color: Int): CommonTitle {
        btnRight?.setTextColor(color)
        return this
    }

    fun setRightButtonTextSize(size: Float): CommonTitle {
        btnRight?.setTextSize(size)
        return this
    }

    fun setRightButtonVisiable(visiable: Int): CommonTitle {
        btnRight?.setVisibility(visiable)
        return this
    }

    fun setRightImageBackgroundResource(resourseId: Int): CommonTitle {
        btnRight?.setVisibility(View.GONE)
        ivRight?.setVisibility(View.VISIBLE)
        ivRight?.setBackgroundResource(resourseId)
        return this
    }

    fun setRightImageOnClick(onClickListener: OnClickListener?): CommonTitle {
        // A GONE view gets no clicks, so this listener only matters after
        // setRightImageBackgroundResource has shown ivRight. setRightButtonOnClick covers the text
        // form.
        ivRight?.setOnClickListener(onClickListener)
        return this
    }

    fun setBackButtonOnClick(onClickListener: OnClickListener?): CommonTitle {
        // The listener goes on rlLeft, not on btnLeft or ivBack. setLeftButtonOnClick sets the
        // listener for btnLeft separately.
        rlLeft?.setOnClickListener(onClickListener)
        return this
    }

    fun setBageView(isShow: Int): CommonTitle {
        // Despite its name, isShow is a visibility constant passed straight to tvBage, not a
        // boolean.
        tvBage?.setVisibility(isShow)
        return this
    }

    fun setBackButtonBackgroundResource(resourseId: Int): CommonTitle {
        btnLeft?.setVisibility(View.GONE)
        ivBack?.setVisibility(View.VISIBLE)
        ivBack?.setBackgroundResource(resourseId)
        return this
    }

    fun setTvTitleText(text: String?): CommonTitle {
        // Setting text also makes the title visible again if setTvTitleVisiable had hidden it.
        tvTitle?.setVisibility(View.VISIBLE)
        tvTitle?.setText(text)
        return this
    }

    fun setTvTitleTextColor(color: Int): CommonTitle {
        tvTitle?.setTextColor(color)
        return this
    }

    fun setTvTitleTextSize(size: Float): CommonTitle {
        tvTitle?.setTextSize(size)
        return this
    }

    fun setTvTitleVisiable(visiable: Int): CommonTitle {
        tvTitle?.setVisibility(visiable)
        return this
    }

}
