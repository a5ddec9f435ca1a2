/*
 * Shows the settings screen: the cache size, links to the profile, about and collection screens,
 * cache clearing and logout. Taps on the cache row compare the cache label with "0K" and either
 * show a toast or open a confirm dialog, which clears the cache and sets the label back to "0K".
 * Logout resets the stored login values, opens LoginActivity in a new task and logs out of
 * JMessage before this screen closes.
 */
package com.rennerio.yaoxiu.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import cn.jpush.im.android.api.JMessageClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.qmuiteam.qmui.kotlin.onClick
import com.rennerio.frame.base.BaseActivity
import com.rennerio.frame.utils.DataCleanManager
import com.rennerio.frame.utils.SPHelper
import com.rennerio.frame.utils.ToastUtils
import com.rennerio.yaoxiu.R
import kotlinx.android.synthetic.main.activity_setting.*

@Route(path = "/frame/setting")
class SettingActivity : BaseActivity() {
    override fun getLayoutID(): Int =R.layout.activity_setting


    override fun initView() {
        commonTitle.setTvTitleText("设置")
        commonTitle.ivBack?.onClick {
            finish()
        }
        // The label text is what the cache row's tap handler checks, so it must be set before any
        // tap can happen.
        tvNumCache.text=DataCleanManager.getTotalCacheSize(this)
        cslInfo.onClick {
            ARouter.getInstance().build("/frame/personinfo").navigation()
        }
        cslCache.onClick {
            // The check uses the label text, not a new size reading, so it only sees "0K" when the
            // size text reads exactly that or after a clear in this dialog.
            if (tvNumCache.text=="0K"){
                ToastUtils.show("已清理最佳状态")
            }else{
                showClearCacheDialog()
            }
        }
        cslAbout.onClick {
            ARouter.getInstance().build("/frame/aboutme").navigation()
        }
        cslCollect.onClick {
            ARouter.getInstance().build("/frame/collectlist").navigation()
        }
        tvLogout.onClick{
            // Resets the stored keys that other screens read. SplashActivity picks login or main
            // from the "isLogin" value.
            SPHelper.getInstance().clear("sp_seat_icon")
            SPHelper.getInstance().put("token","")
            SPHelper.getInstance().put("isLogin",false)
            SPHelper.getInstance().put("userId", 0)
            SPHelper.getInstance().put("userName","")
            var intent = Intent(this@SettingActivity,LoginActivity::class.java)
            // NEW_TASK with CLEAR_TASK drops every screen under login, so Back from login cannot
            // return to a logged-in screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            JMessageClient.logout()

            finish()

        }
    }

    private fun showClearCacheDialog() {
        AlertDialog.Builder(this)
            .setMessage("确定清除缓存吗？")
            .setNegativeButton("取消", CancelClickListener)
            .setPositiveButton("确定") { dialog, which ->
                DataCleanManager.clearAllCache(this@SettingActivity)
                // Sets the same "0K" text that the row's tap handler tests for, so a second tap
                // shows the toast instead of the dialog.
                tvNumCache.text = "0K"
                dialog.dismiss()
            }.create().show()
    }
    /**
     * 取消按钮的点击事件
     */
    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    override fun initData() {

    }
}
