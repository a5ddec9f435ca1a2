package com.rennerio.frame.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initData runs after the content view is set and before initView.
        setContentView(getLayoutID())
        initData()
        initView()
    }

    abstract fun getLayoutID(): Int

    abstract fun initData()

    abstract fun initView()
}
