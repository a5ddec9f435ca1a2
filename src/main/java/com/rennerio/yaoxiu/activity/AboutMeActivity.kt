package com.rennerio.yaoxiu.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.rennerio.frame.base.BaseActivity
import com.rennerio.frame.utils.VersionUtils
import com.rennerio.yaoxiu.R
import kotlinx.android.synthetic.main.activity_about_me.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 关于我们: the app's name and version.
 */
@Route(path = "/frame/aboutme")
class AboutMeActivity : BaseActivity() {
    override fun getLayoutID() = R.layout.activity_about_me

    override fun initData() {
    }

    override fun initView() {
        commonTitle.setTvTitleText("关于我们")
        commonTitle.ivBack?.onClick { finish() }
        tvVersion.text = getString(R.string.app_name) + " " + VersionUtils.getAppVersion()
    }
}
