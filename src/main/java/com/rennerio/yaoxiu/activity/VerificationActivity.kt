/*
 * Runs the SMS-code login screen. On open, initView takes the phone number from the intent, shows
 * it and requests a code. A successful SMS reply stores tempUserId and starts the countdown view.
 * Entering six characters sends the code, tempUserId and phone to the login API. When the reply
 * has data, the user is registered with JMessage IM and then logged in there. An IM login that
 * also carries a non-empty access token saves the session in SPHelper and routes to the main
 * screen. Because phone and tempUserId are shared across these calls, the SMS reply must arrive
 * before login can send a real tempUserId.
 */
package com.rennerio.yaoxiu.activity

import android.widget.Toast
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.qcloud.ugckit.utils.ToastUtil
import com.rennerio.frame.base.BaseActivity
import com.rennerio.frame.bean.LoginBean
import com.rennerio.frame.bean.SMSBean
import com.rennerio.frame.bean.request.LoginRequestBean
import com.rennerio.frame.bean.request.SMSRequestBean
import com.rennerio.frame.http.RetrofitManager
import com.rennerio.frame.utils.KeyboardUtils
import com.rennerio.frame.utils.SPHelper
import com.rennerio.frame.utils.ToastUtils
import com.rennerio.frame.widgets.VerificationAction
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.utils.ChatPrefs
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_verification.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * description：验证码登陆
 */
@Route(path = "/frame/verification")
class VerificationActivity : BaseActivity() {

    /**
     * Holds the number used as the SMS target, the login account, the IM username and the fallback
     * display name.
     */
    private var phone = ""
    /**
     * Stays empty until an SMS reply carries a non-empty temp_user_id, and is sent with the code
     * on login.
     */
    private var tempUserId = ""
    private val keyboardUtils = KeyboardUtils(this)

    private fun initTitle() {
        commonTitle.setTvTitleText("获取验证码")
        // Going back opens the login route and finishes this screen, so it is not left under it.
        commonTitle.ivBack?.onClick {
            ARouter.getInstance().build("/frame/login").navigation()
            finish()
        }
    }

    /**
     * 验证码登陆
     */
    private fun loginWithCode(code: String) {
        val api = RetrofitManager.getInstance().apiService
        // The request runs on the IO scheduler, while results are observed on the main thread so
        // the toasts and calls below touch the UI there.
        api.login(LoginRequestBean("register_login", LoginRequestBean.Data(code, tempUserId, phone))).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<LoginBean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: LoginBean) {
                        // A reply without data is treated as a wrong code: the user only sees a
                        // toast and no IM step runs.
                        if (t.data == null) {
                            ToastUtils.show("验证输入不正确")
                            return
                        }
                        //极光IM注册
                        JMessageClient.register(phone, t.data.password_im, object : BasicCallback() {
                            override fun gotResult(code: Int, message: String) {
                                loginIm(t)
                            }
                        })
                    }

                    override fun onError(e: Throwable) {
                        Toast.makeText(this@VerificationActivity, "验证输入不正确", Toast.LENGTH_SHORT).show()
                    }

                    override fun onComplete() {
                    }
                })
    }

    private fun requestSms() {
        val api = RetrofitManager.getInstance().apiService
        api.getSMS(SMSRequestBean("code", SMSRequestBean.Data(phone))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<SMSBean> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: SMSBean) {
                // An error reply carries no data: the send failed.
                if (t.data == null) {
                    ToastUtils.show("验证码发送失败")
                    return
                }
                // Success needs a non-empty temp_user_id; an empty one shows no toast and starts
                // no countdown.
                if (t.data.temp_user_id.isNotEmpty()) {
                    tempUserId = t.data.temp_user_id
                    ToastUtils.show("验证码发送成功")
                    startCountDown()
                }
            }


            override fun onError(e: Throwable) {
                ToastUtils.show("验证码发送失败")
            }

            override fun onComplete() {
            }

        })
    }

    private fun startCountDown() {
        tvCountDown.start()
    }

    /**
     * Logs into JMessage with the phone and password_im from the login reply, and any non-zero
     * errCode is shown as a failure with the IM message.
     */
    fun loginIm(login: LoginBean) {
        JMessageClient.login(phone, login.data.password_im, object : BasicCallback() {
            override fun gotResult(errCode: Int, responseMessage: String) {
                if (errCode == 0) {
                    ChatPrefs.saveCachedPassword(login.data.password_im)
                    val file = JMessageClient.getMyInfo().avatarFile
                    // avatarFile can be null, in which case a null path is cached.
                    ChatPrefs.saveCachedAvatarPath(file?.absolutePath)
                    ToastUtil.toastShortMessage("登陆成功")
                    // The session is written and the main screen opened only when a non-empty
                    // access token came back.
                    if (login.data.access_token != null && login.data.access_token.isNotEmpty()) {
                        SPHelper.getInstance().put("token", login.data.access_token)
                        SPHelper.getInstance().put("isLogin", true)
                        SPHelper.getInstance().put("userId", login.data.id)
                        // A null or empty nickname falls back to the phone number, e.g. "" gives
                        // the phone.
                        SPHelper.getInstance().put("userName", login.data.user_nick_name.let {
                            if (it.isNullOrEmpty()) phone else it
                        })
                        ARouter.getInstance().build("/frame/main").navigation()
                        finish()
                    }
                    finish()
                } else {
                    ToastUtil.toastShortMessage("登陆失败" + responseMessage)
                }
            }

        })
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_verification
    }

    override fun initData() {
    }

    override fun initView() {
        // A missing extra leaves phone empty instead of null.
        phone = intent.getStringExtra("phone") ?: ""
        tvPhoneNum.text = phone
        initTitle()
        JMessageClient.getMyInfo()
        requestSms()
        keyboardUtils.showInput(inputEditextNum)
        inputEditextNum.setOnVerificationCodeChangedListener(object : VerificationAction.OnVerificationCodeChangedListener {
            override fun onVerCodeChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun onInputCompleted(s: CharSequence?) {
                // A null s gives a null length, which is not 6, so only six entered characters
                // start a login.
                if (s?.length == 6) {
                    //code  login
                    loginWithCode(s.toString())
                }
            }

        })
        // Tapping the countdown view asks for a new code.
        tvCountDown.onClick {
            requestSms()
            tvCountDown.start()
        }
    }

}
