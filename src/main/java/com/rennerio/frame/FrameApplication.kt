package com.rennerio.frame

import android.app.Application
import cn.jpush.im.android.api.JMessageClient
import com.alibaba.android.arouter.launcher.ARouter

open class FrameApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        ARouter.init(this)
        JMessageClient.init(this)
    }

    companion object {
        /**
         * Set in onCreate, before any activity starts.
         */
        lateinit var instance: FrameApplication
    }
}
