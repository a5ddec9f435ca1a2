/*
 * Screen for editing one profile text field: the nickname when the "type" extra is 1, the personal
 * introduction when it is 2. The tap handler set up in initView sends the non-empty input and type
 * to UserInfoPresenter, and showUserInfoUpdated handles the result. On status 200 that method
 * first copies a nickname to the JMessage IM account, then shows a toast and closes the screen.
 * Most other View callbacks are empty.
 */
package com.rennerio.yaoxiu.activity

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.model.UserInfo
import cn.jpush.im.api.BasicCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.qmuiteam.qmui.kotlin.onClick
import com.rennerio.frame.base.BaseActivity
import com.rennerio.frame.bean.CommentAddBean
import com.rennerio.frame.bean.UserInfoBean
import com.rennerio.frame.utils.ToastUtils
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.contract.UserInfoContract
import com.rennerio.yaoxiu.presenter.UserInfoPresenter
import kotlinx.android.synthetic.main.activity_person_modify.*
import kotlinx.android.synthetic.main.layout_common_title.view.*

/**
 * 修改昵称、个人简介
 */
@Route(path = "/frame/personmodifyinfo")
class PersonalModifyActivity : BaseActivity(), UserInfoContract.View {
    private lateinit var mPresent: UserInfoPresenter
    // Chosen field: 1 is the nickname and 2 the introduction. A missing extra gives 0, which keeps
    // the default title but is still sent to the presenter.
    private var type: Int = 0

    override fun showMessage(msg: String) {
    }

    override fun showUserInfo(data: UserInfoBean) {
    }

    override fun showLoadingFailedView() {
    }

    override fun showNetErrorView() {
    }

    override fun showLoadingDialog() {
    }

    override fun showDataEmptyView() {
    }

    override fun showUserInfoUpdated(data: CommentAddBean) {
        // Any other status is ignored: no toast appears and the screen stays open.
        if (data.status == 200) {
            if (type == 1) {
                // Only nickname edits are copied to the IM profile, using the text in etContent at
                // the time this runs.
                val userInfo = JMessageClient.getMyInfo()
                userInfo.nickname = etContent.text.toString()
                JMessageClient.updateMyInfo(UserInfo.Field.nickname, userInfo, object : BasicCallback() {
                    override fun gotResult(responseCode: Int, responseDesp: String?) {
                    }

                })
            }
            // This runs right away and does not wait for the IM update to report back.
            ToastUtils.show("更新成功")
            finish()
        }
    }

    override fun showUploadResult(path: String) {
    }

    override fun dismissLoadingDialog() {
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_person_modify
    }

    override fun initData() {
    }

    override fun initView() {
        mPresent = UserInfoPresenter(this)
        type = intent.getIntExtra("type", 0)
        when (type) {
            1 -> commonTitle.setTvTitleText("修改昵称")
            2 -> commonTitle.setTvTitleText("修改个人简介")
        }

        commonTitle.ivBack?.onClick {
            finish()
        }

        // Tapping tvLogout submits the field. Empty input is ignored without a message, but text
        // made only of spaces is sent.
        tvLogout.onClick {
            if (etContent.text.toString().isNotEmpty()) {
                mPresent.updateUserInfoField(etContent.text.toString(), type)
            }
        }
    }
}
