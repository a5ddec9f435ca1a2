/*
 * Shows the launch screen and then moves on to the main or login route. On first launch it shows
 * the agreement dialog. Agreeing stores "isagreement" and moves on, and refusing closes the app
 * screen. Later launches start a one-second repeating timer whose task counts down on the UI
 * thread and moves on itself. A skip tap can also move on sooner. onDestroy cancels the timer.
 */
package com.rennerio.yaoxiu.activity

import com.alibaba.android.arouter.launcher.ARouter
import com.rennerio.frame.base.BaseActivity
import com.rennerio.frame.utils.SPHelper
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.dialog.PrivateAgreementDialog
import kotlinx.android.synthetic.main.activity_splash.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.util.Timer
import java.util.TimerTask

class SplashActivity : BaseActivity(), PrivateAgreementDialog.AgreementListener {
    override fun onRefuse() {
        finish()
    }

    override fun onAgree() {
        SPHelper.getInstance().put("isagreement", true)
        navigateToNext()
    }

    private val timer = Timer()//声明Timer
    private val intervalMillis = 1000L//每次运行停顿的时间毫秒

    //这里index是循环次数
    private var index=4
    //TimerTask继承Runnable
    private var timerTask: TimerTask = object : TimerTask() {//继承TimerTask创建类
        override fun run() {
            runOnUiThread {
                // Runs inside runOnUiThread because Timer calls run() on its own background
                // thread, and views may only be touched on the main thread.
                index--
                if (index<=1){
                    timer.cancel()
                    navigateToNext()
                }
                // Runs on every tick, including the last one, so the label shows 1 as the screen
                // closes.
                skipTv.text=String.format(getString(R.string.skip),index.toString())
            }//写在这个runOnUiThread里的操作在主线程中执行
        }
    }

    private fun navigateToNext() {
        // Reads the same "isLogin" flag that logout in SettingActivity sets to false.
        var url = if (SPHelper.getInstance().getBoolean("isLogin")) {
            "/frame/main"
        } else {
            "/frame/login"
        }
       ARouter.getInstance().build(url)
           .navigation()
        // Closing the splash keeps it out of the back stack of the next screen.
        finish();
    }

    override fun getLayoutID(): Int =R.layout.activity_splash


    override fun initView() {
        if(SPHelper.getInstance().getBoolean("isagreement",false)){
            //把timerTask交给timer按固定间隔重复执行
            //public void schedule(TimerTask task, long delay, long period)期间delay延迟， period循环时间执行schedule
            timer.schedule(timerTask, intervalMillis, intervalMillis)
            skipTv.onClick{
                navigateToNext()
                // Cancelling the timer keeps a later tick from opening the next screen a second
                // time.
                timer.cancel()
            }
        }else{
            var dialog= PrivateAgreementDialog()
            dialog.show(supportFragmentManager,"private")
            // Makes this activity the target of the dialog's onAgree and onRefuse callbacks.
            dialog.listener = this
        }
    }

    override fun initData() {

    }

    override fun onDestroy() {
        // Back during the countdown closes the screen; the timer must not open the next one later.
        timer.cancel()
        super.onDestroy()
    }
}
