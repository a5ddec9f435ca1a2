/*
 * Runs the merchant certification form, where a shop name, an address and a certificate photo lead
 * to one certification request. Tapping the certificate row asks for camera permission, then
 * PictureSelector takes or picks one image, and onActivityResult keeps its path and shows it.
 * Choosing a full address stores province, city and county and starts a geocode lookup whose
 * coordinates come back through getLocationData. Submit uploads the image through the presenter
 * first. Only a successful upload reply in showUploadResult supplies the URL for
 * submitMerchantCertify, and showCertify then saves the merchant id and closes the screen.
 */
package com.rennerio.yaoxiu.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import cn.addapp.pickers.entity.City
import cn.addapp.pickers.entity.County
import cn.addapp.pickers.entity.Province
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.rennerio.frame.base.BaseActivity
import com.rennerio.frame.bean.MerchantCertifyBean
import com.rennerio.frame.img.GlideEngine
import com.rennerio.frame.utils.LocationBean
import com.rennerio.frame.utils.LocationUtils
import com.rennerio.frame.utils.SPHelper
import com.rennerio.frame.utils.ToastUtils
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.contract.CertifyContract
import com.rennerio.yaoxiu.presenter.MerchantCertifyPresenter
import com.rennerio.yaoxiu.utils.picker.AddressPicker
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_merchant_verify.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.json.JSONObject
import java.io.File

@Route(path = "/frame/merchantverify")
class MerchantVerificationActivity : BaseActivity(), LocationUtils.OnGetLocationData, CertifyContract.View {

    /**
     * Created in initData; the click handlers and view callbacks that use it assume initData has
     * already run.
     */
    private lateinit var mPresent: MerchantCertifyPresenter//商家认证

    /**
     * Stays empty until a camera or gallery result arrives, which is also the only step that hides
     * addImg, so submit never uploads with an empty path.
     */
    private var certificatePath: String = ""
    private var province: String = ""//商家所在省
    private var city: String = ""//商家所在市
    private var county: String = ""//商家所在县
    /**
     * Both coordinates are filled later by getLocationData, so they stay empty if submit comes
     * before the lookup returns or if no county was chosen.
     */
    private var latitude: String = ""
    private var longitude: String = ""

    override fun getLayoutID(): Int {
        return R.layout.activity_merchant_verify
    }

    override fun getLocationData(data: LocationBean) {
        // Null coordinates become empty strings, so the certification call always gets non-null
        // text.
        latitude = data.lat ?: ""
        longitude = data.lng ?: ""
    }

    override fun showMessage(msg: String) {
        ToastUtils.show(msg)
    }

    override fun showCertify(data: MerchantCertifyBean) {
        ToastUtils.show(data.msg)
        // An id of 0 counts as no merchant created, so the toast still shows but the screen stays
        // open for another try.
        if (data.data.id != 0) {
            //保存商家id
            SPHelper.getInstance().put("merchant_id", data.data.id)
            finish()
        }
    }

    override fun showUploadResult(json: String) {
        val jsonObject = JSONObject(json)
        val status = jsonObject.getInt("status")
        // Only status 200 goes on to certification with the uploaded file's URL; any other status
        // just shows the server message below.
        if (status == 200) {
            val dataObject = jsonObject.optJSONObject("data")
            // The shop name is read when the upload reply arrives, not when submit was tapped.
            val shopName = etShopName.text.toString()
            val url = dataObject.getString("url")
            mPresent.submitMerchantCertify(shopName, "商家类型", url, county, city, province, county, latitude, longitude)
        }
        // Shown for both a success and a failure reply.
        ToastUtils.show(jsonObject.getString("msg"))
    }

    override fun initData() {
        mPresent = MerchantCertifyPresenter(this)
    }

    override fun showDataEmptyView() {
    }

    override fun showNetErrorView() {
    }

    override fun showLoadingFailedView() {
    }

    override fun dismissLoadingDialog() {
    }

    override fun showLoadingDialog() {
    }

    override fun initView() {
        commonTitle.setTvTitleText("商家认证")
        commonTitle.setBackButtonOnClick(View.OnClickListener { finish() })
        commonTitle.setDividingLineVisiable(View.VISIBLE)
        rlcertificate.onClick {
            checkCameraPermission()
        }
        submit.onClick {
            // addImg is hidden only after an image result is loaded, so tapping before a photo is
            // chosen does nothing.
            if (addImg.visibility == View.GONE) {
                mPresent.uploadImage(File(certificatePath))
            }
        }
        rlAD.setOnClickListener {
            val picker = AddressPicker(this)
            picker.isCyclic = false
            picker.isShowDivider = false
            picker.setOnAddressSelectedListener(object : AddressPicker.OnAddressSelectedListener {
                override fun onAddressSelected(province: Province, city: City, county: County?) {
                    // Without a county only the label changes, and the stored address parts and
                    // coordinates keep their earlier values, which start out empty.
                    if (county == null) {
                        tvInfoAddress.text = province.areaName + city.areaName
                    } else {
                        tvInfoAddress.text = province.areaName + city.areaName + county.areaName
                        this@MerchantVerificationActivity.province = province.areaName
                        this@MerchantVerificationActivity.city = city.areaName
                        this@MerchantVerificationActivity.county = county.areaName
                        //根据地址获取经纬度
                        LocationUtils.getInstance().listener = this@MerchantVerificationActivity
                        LocationUtils.getInstance().getLocationInfo(province.areaName + city.areaName + county.areaName)
                    }
                }

                override fun onFailed() {
                    ToastUtils.show("数据初始化失败")
                }

            })
            picker.execute("河北", "秦皇岛")
        }
    }

    /**
     * 检查权限
     */
    private fun checkCameraPermission() {
        val rxPermission = RxPermissions(this@MerchantVerificationActivity)
        // requestEach emits one Permission for each requested permission, and only CAMERA is asked
        // here, so onNext runs once per tap.
        rxPermission
            .requestEach(Manifest.permission.CAMERA)
            .subscribe(object : Observer<Permission> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(permission: Permission) {
                    if (!permission.granted) {
                        ToastUtils.show("部分功能受限制")
                    } else {
                        val builder = AlertDialog.Builder(this@MerchantVerificationActivity)
                        // Index 0 is the first item and opens the camera; any other index opens
                        // the gallery.
                        builder.setItems(arrayOf("拍照", "从相册中选")) { _, which ->
                            if (which == 0) {
                                openCamera()
                            } else {
                                openGallery()
                            }
                        }
                        builder.create()
                        builder.show()
                    }
                }

                override fun onError(e: Throwable) {}

                override fun onComplete() {}
            })
    }

    private fun openCamera() {
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .isCompress(true)
            .imageEngine(GlideEngine.createGlideEngine()) //图片加载引擎
            .forResult(188)
    }

    private fun openGallery() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .isCamera(false)
            .isCompress(true)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(909)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the earlier path and preview unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // 188: 拍照返回, 909: 相册选择返回
            if (requestCode == 188 || requestCode == 909) {
                val media = PictureSelector.obtainMultipleResult(data)[0]
                certificatePath = media.path
                val file = File(certificatePath)
                Glide.with(this@MerchantVerificationActivity).load(file).into(
                    ivCertificate
                )
                // Hiding addImg is what lets submit start the upload.
                addImg.visibility = View.GONE
                ivCertificate.visibility = View.VISIBLE
            }
        }
    }
}
