/*
 * Runs the phone-login screen: it checks the typed number, requires the agreement checkbox, and
 * then moves on to the verification route, passing the phone number along. On each tap of the
 * login button, the checks run in a fixed order: empty input, then the number format, then
 * agreement. Each failure shows its own toast and stops. The protocol text is partly colored, and
 * tapping it opens the user agreement in the webview route.
 */
package com.rennerio.yaoxiu.activity

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rennerio.frame.base.BaseActivity
import com.rennerio.yaoxiu.R
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.util.regex.Pattern

@Route(path = "/frame/login")
class LoginActivity : BaseActivity() {

    private var agreed = false

    override fun getLayoutID() = R.layout.activity_login

    override fun initView() {
        initTitle()

        val textSpanned: SpannableStringBuilder
        val protocolText = tv_protocol.text
        textSpanned = SpannableStringBuilder(protocolText)
        val color = ContextCompat.getColor(this, R.color.color_FAD448)
        val foregroundColorSpan = ForegroundColorSpan(color)
        // Colors characters from index 4 to the end of the protocol text. The first four
        // characters keep their default color.
        textSpanned.setSpan(
            foregroundColorSpan,
            4, tv_protocol.text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tv_protocol.text = textSpanned
        tv_protocol.onClick {
            ARouter.getInstance().build("/frame/webview").withString("webview", "https://www.app.example/agreementuser.html")
                .withString("webview_title", "用户协议").navigation()
        }

        commonTitle.ivBack?.visibility = View.GONE
        tvLogin.onClick {
            // The empty check comes first, so blank input gets its own message rather than the
            // format error.
            if (etPhone.text.isEmpty()) {
                Toast.makeText(this@LoginActivity, "请输入手机号", Toast.LENGTH_SHORT).show()
                return@onClick
            } else if (!isValidPhone(etPhone.text.toString())) {
                Toast.makeText(this@LoginActivity, "请输入正确手机号", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            // The checkbox state is copied into agreed only at tap time, so the field holds the
            // state from the latest login attempt.
            setAgreed(cb_protocol.isChecked)
            if (getAgreed()) {
                // After a successful check it navigates with the phone number, then finishes, so
                // pressing back does not return to this login screen.
                ARouter.getInstance().build("/frame/verification").withString("phone", etPhone.text.toString()).navigation()
                finish()
            } else {
                Toast.makeText(this@LoginActivity, "请同意用户协议", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun initData() {
    }

    private fun initTitle() {
        commonTitle.setTvTitleText("登录")
        commonTitle.ivBack?.visibility = View.GONE
    }

    fun setAgreed(a: Boolean) {
        agreed = a
    }

    fun getAgreed(): Boolean {
        return agreed
    }

    /**
     * 验证手机号的正确性
     */
    fun isValidPhone(str: String): Boolean {
        var isPhone = false
        try {
            // The pattern requires the whole input to be 11 characters: "1", one of 3-8, then nine
            // digits.
            val phonePattern = "^[1][345678][0-9]{9}\$"
            val regex = Pattern.compile(phonePattern)
            val matcher = regex.matcher(str)
            isPhone = matcher.matches()
        } catch (e: Exception) {

        }
        return isPhone
    }
}
