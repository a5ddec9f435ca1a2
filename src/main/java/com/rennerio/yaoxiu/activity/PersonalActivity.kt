/*
 * Shows and edits the signed-in user's profile. Each onResume asks the presenter for the user's
 * info, and showUserInfo fills the views and attaches the sex, address and birthday pickers, which
 * send single fields back through updateUserInfoField. The nickname and introduction rows open
 * another screen instead. Changing the avatar runs in order: camera permission, a camera-or-album
 * dialog, PictureSelector, onActivityResult (preview and uploadImage), showUploadResult
 * (updateHeadImg), then showUserInfoUpdated. avatarPath and avatarUpdated carry that flow across
 * the callbacks and the onResume that follows returning from the picker.
 */
package com.rennerio.yaoxiu.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.view.View

import cn.addapp.pickers.common.LineConfig
import cn.addapp.pickers.listeners.OnItemPickListener
import cn.addapp.pickers.picker.DatePicker
import cn.addapp.pickers.picker.SinglePicker
import cn.addapp.pickers.entity.City
import cn.addapp.pickers.entity.County
import cn.addapp.pickers.entity.Province
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.qmuiteam.qmui.kotlin.onClick
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.rennerio.frame.base.BaseActivity
import com.rennerio.frame.bean.CommentAddBean
import com.rennerio.frame.bean.UserInfoBean
import com.rennerio.frame.img.GlideEngine
import com.rennerio.frame.img.GlideImageManager
import com.rennerio.frame.utils.SPHelper
import com.rennerio.frame.utils.ToastUtils
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.contract.UserInfoContract
import com.rennerio.yaoxiu.presenter.UserInfoPresenter
import com.rennerio.yaoxiu.utils.address.GetJsonDataUtil

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.File
import java.util.Locale

import kotlinx.android.synthetic.main.activity_person.*

import org.json.JSONObject

/**
 * ARouter opens this screen by this path, not by class name.
 */
@Route(path = "/frame/personinfo")
class PersonalActivity : BaseActivity(), UserInfoContract.View {


    /**
     * 头像地址
     */
    private var avatarPath: String = ""

    override fun getLayoutID(): Int {
        return R.layout.activity_person
    }

    override fun initView() {
        // mPresenter is lateinit and is first assigned here; every click handler, callback and
        // onResume below calls it, so they rely on initView having already run.
        mPresenter = UserInfoPresenter(this)
        commonTitle.setTvTitleText("个人资料")
        val ivBack = commonTitle.ivBack
        // The back button view may be null, and then no back handler is attached.
        if (ivBack != null) {
            ivBack.onClick {
                finish()
            }
        }
        commonTitle.setDividingLineVisiable(View.VISIBLE)

        //更改个人头像
        avatar.onClick {
            requestCameraPermission()
        }

        //修改昵称
        cslName.onClick {
            // Both rows open the same route and are told apart only by the type extra: 1 for the
            // nickname, 2 for the introduction.
            ARouter.getInstance().build("/frame/personmodifyinfo").withInt("type", 1).navigation()
        }

        //修改简介
        cslInfo.onClick {
            ARouter.getInstance().build("/frame/personmodifyinfo").withInt("type", 2).navigation()
        }
    }

    override fun initData() {

    }

    override fun showMessage(msg: String) {

    }

    override fun showLoadingFailedView() {

    }

    override fun dismissLoadingDialog() {

    }

    override fun showDataEmptyView() {

    }

    override fun showLoadingDialog() {

    }

    override fun showNetErrorView() {

    }

    /**
     * On status 200, the file at avatarPath goes to JMessageClient, its callback result is
     * ignored, and a success toast shows; any other status shows the server's msg instead.
     */
    override fun showUserInfoUpdated(data: CommentAddBean) {
        if (data.status == 200) {
            JMessageClient.updateUserAvatar(File(avatarPath), object : BasicCallback() {
                override fun gotResult(responseCode: Int, responseMessage: String?) {

                }
            })
            ToastUtils.show("更新成功")
        } else {
            ToastUtils.show(data.msg)
        }
    }

    /**
     * 图片上传成功
     */
    override fun showUploadResult(json: String) {
        // json holds the upload response body. The string under data.url becomes the new head
        // image.
        JSONObject(json).optJSONObject("data").optString("url").let { url ->
            mPresenter.updateHeadImg(url)
        }
    }


    /**
     * It is set in initView and is used by every view callback and by onResume.
     */
    private lateinit var mPresenter: UserInfoPresenter

    override fun showUserInfo(data: UserInfoBean) {
        // A null or empty head image URL falls back to a fixed remote picture, so the avatar view
        // is never left unloaded.
        if (data.data.user_head_img.isNullOrEmpty()) {
            GlideImageManager.loadImage(
                this@PersonalActivity,
                "http://b-ssl.duitang.com/uploads/item/201410/09/20141009224754_AswrQ.jpeg",
                avatar
            )
        } else {
            GlideImageManager.loadImage(this@PersonalActivity, data.data.user_head_img, avatar)
        }

        tvName.text = data.data.user_nick_name
        tvID.text = data.data.user_yx_no
        tvInfo.text = data.data.user_introduction
        // A sex code of 0 shows 女, and any other value, not only 1, shows 男.
        tvSex.text = if (data.data.user_sex == 0) "女" else "男"
        tvBirth.text = data.data.user_birthday
        // The address shows only when a province is stored; with no province it is blank even if
        // city or area are set.
        tvAddress.text =
            if (data.data.user_address_province.isNullOrEmpty()) ""
            else data.data.user_address_province + "-" +
                    data.data.user_address_city + "-" +
                    data.data.user_address_area

        //点选性别
        cslSex.onClick {
            // Chinese labels are used only when the default locale's language name contains 中文.
            // The label is shown; field 5 gets 男 or 女 by its position.
            val isChina = Locale.getDefault().displayLanguage.contains("中文")
            val items = if (isChina) {
                arrayOf("男", "女")
            } else {
                arrayOf("man", "woman")
            }
            val picker = SinglePicker<String>(this@PersonalActivity, items)
            picker.setCanLoop(false)
            picker.setTopBackgroundColor(-0x111112)
            picker.setTopHeight(50)
            picker.setTopLineColor(-0xcc4a1b)
            picker.setTopLineHeight(1)
            picker.setTitleText("")
            picker.setTitleTextColor(-0x666667)
            picker.setTitleTextSize(12)
            picker.setCancelTextColor(-0xcc4a1b)
            picker.setCancelTextSize(13)
            picker.setSubmitTextColor(-0xcc4a1b)
            picker.setSubmitTextSize(13)
            picker.setSelectedTextColor(-0x120000)
            picker.setUnSelectedTextColor(-0x666667)
            picker.setWheelModeEnable(false)
            val config = LineConfig()
            config.setColor(Color.BLUE)
            config.setAlpha(120)
            picker.setLineConfig(config)
            picker.setItemWidth(200)
            picker.setBackgroundColor(-0x1e1e1f)
            picker.setSelectedIndex(7)
            picker.setOnItemPickListener(object : OnItemPickListener<String> {
                override fun onItemPicked(index: Int, item: String?) {
                    tvSex.text = item
                    // The label the user saw is not sent: index 0 sends 男 and index 1 sends 女, so
                    // an English pick of "woman" still stores 女 as field 5.
                    mPresenter.updateUserInfoField(if (index == 0) "男" else "女", 5)
                }
            })
            picker.show()
        }

        cslAddress.onClick {
            // The stored province, city and area are passed to execute; loading UI and caching are
            // both turned off before the listener is set.
            val task = GetJsonDataUtil(this@PersonalActivity)
            task.isShowLoading = false
            task.isCacheEnable = false
            task.setListener(object : GetJsonDataUtil.OnJsonInitListener {
                override fun onError() {
                    ToastUtils.show("数据初始化失败")
                }

                override fun onSuccess(province: Province, city: City, county: County?) {
                    val builder = StringBuilder()
                    builder.append(province.areaName)
                    // When county is null, only province and city are shown. The parts are joined
                    // with "-".
                    builder.append(if (county == null) "-" + city.areaName else "-" + city.areaName + "-" + county.getAreaName())
                    // For example, province A, city B and no county show "A-B" here, while the
                    // stored value below becomes "A-B-".
                    tvAddress.text = builder.toString()
                    // The stored value always has three "-"-joined segments, the last one empty when
                    // county is null, and is sent as field 4.
                    val value = StringBuilder()
                    value.append(province.areaName)
                        .append("-").append(city.areaName).append("-").append(county?.areaName ?: "").toString()
                    mPresenter.updateUserInfoField(value.toString(), 4)
                }
            })
            task.execute(data.data.user_address_province, data.data.user_address_city, data.data.user_address_area)

        }

        cslBirth.onClick {
            // The range is 1900-01-01 to 2100-12-31, and the wheels start at 2020-01-01, not at
            // the stored birthday.
            val picker = DatePicker(this@PersonalActivity)
            picker.setCanLoop(true)
            picker.setWheelModeEnable(true)
            picker.setTopPadding(15)
            picker.setRangeStart(1900, 1, 1)
            picker.setRangeEnd(2100, 12, 31)
            picker.setSelectedItem(2020, 1, 1)
            picker.setWeightEnable(true)
            picker.setLineColor(Color.BLACK)
            picker.setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
                override fun onDatePicked(year: String?, month: String?, day: String?) {
                    tvBirth.text = year + "-" + month + "-" + day
                    // The date sent as field 3 is read back from tvBirth, so it is exactly the
                    // year-month-day string just displayed.
                    mPresenter.updateUserInfoField(tvBirth.text.toString(), 3)
                }
            })
            picker.setOnWheelListener(object : DatePicker.OnWheelListener {
                // Each wheel listener rebuilds the title from the part being scrolled plus the
                // current selection of the other two, so the title follows the date live.
                override fun onYearWheeled(index: Int, year: String) {
                    picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay())
                }

                override fun onMonthWheeled(index: Int, month: String) {
                    picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay())
                }

                override fun onDayWheeled(index: Int, day: String) {
                    picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day)
                }
            })

            picker.show()
        }
    }

    /**
     * 申请权限
     */
    private fun requestCameraPermission() {
        val rxPermission = RxPermissions(this)
        // requestEach emits one Permission per requested permission; with only CAMERA asked for,
        // onNext runs once.
        rxPermission.requestEach(Manifest.permission.CAMERA).subscribe(object : Observer<Permission> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: Permission) {
                if (t.granted) {
                    // 用户已经同意该权限

                    val alertDialog = AlertDialog.Builder(this@PersonalActivity)
                    // Item 0 takes a photo and item 1 opens the album; the dialog appears only
                    // after the camera permission is granted, so the album choice needs it too.
                    alertDialog.setItems(arrayOf("拍照", "从相册中选")) { _, which ->
                        if (which == 0)
                            takePhoto()
                        else chooseFromAlbum()
                    }
                    alertDialog.create()
                    alertDialog.show()
                } else {
                    // A denial only shows this toast, and the avatar stays unchanged.
                    ToastUtils.show("部分功能受限制")
                }

            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {

            }
        })
    }

    /**
     * 拍照
     */
    private fun takePhoto() {
        // Request code 188 marks a camera result in onActivityResult.
        PictureSelector.create(this).openCamera(PictureMimeType.ofImage()).isCompress(true)
            .imageEngine(GlideEngine.createGlideEngine()).forResult(188)
    }

    /**
     * 从相册中选择
     */
    private fun chooseFromAlbum() {
        // Request code 909 marks an album result, and at most one image can be picked.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .isCamera(false)
            .isCompress(true)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(909)
    }

    /**
     * It is set when an image comes back so that the very next onResume skips reloading user info,
     * which would otherwise replace the local preview before the upload finishes.
     */
    private var avatarUpdated: Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick returns here, leaving avatarPath and avatarUpdated unchanged.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 188
            || requestCode == 909
        ) {
            // Both request codes allow just one image, so only the first entry of the list is
            // used.
            val selectList = PictureSelector.obtainMultipleResult(data)

            avatarPath = selectList[0].path
            avatarUpdated = true

            val file = File(avatarPath)
            // The picked file is shown at once, before the server has accepted it.
            Glide.with(this).load(file).into(avatar)

            //上传头像，回调更新个人信息接口，先上传头像
            mPresenter.uploadImage(file)

        }
    }

    override fun onResume() {
        super.onResume()
        // The skip happens only once: the flag is cleared right after, so later resumes reload
        // from the server using the stored userId, or 0 when none is stored.
        if (!avatarUpdated)
            mPresenter.loadUserInfo(SPHelper.getInstance().getInt("userId", 0))
        avatarUpdated = false
    }
}
