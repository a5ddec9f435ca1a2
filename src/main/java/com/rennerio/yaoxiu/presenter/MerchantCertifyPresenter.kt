/*
 * Sends a merchant's certification data to the server in two independent requests: an image upload
 * made with a Retrofit callback, and a certification request made with an RxJava Observable that
 * runs on the IO scheduler and is observed on the Android main thread. Both requests read the
 * saved token through SPHelper. Both report to the view passed to the constructor, either with the
 * server's data or with a fixed failure message. setView, attachView and detachView keep no state,
 * so results always go to the constructor's view and never to the one given to attachView.
 */
package com.rennerio.yaoxiu.presenter

import com.rennerio.frame.base.BaseView
import com.rennerio.frame.bean.MerchantCertifyBean
import com.rennerio.frame.bean.request.MerchantCertifyRequestBean
import com.rennerio.frame.http.RetrofitManager
import com.rennerio.frame.utils.SPHelper
import com.rennerio.yaoxiu.contract.CertifyContract
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

class MerchantCertifyPresenter(val view: CertifyContract.View) : CertifyContract.Presenter {
    override fun setView(view: CertifyContract.View) {

    }

    override fun attachView(view: BaseView) {
        // The cast throws ClassCastException unless the view implements CertifyContract.View, and
        // setView stores nothing.
        setView(view as CertifyContract.View)
    }

    override fun detachView() {

    }

    /**
     * 上传图片
     */
    fun uploadImage(file: File) {
        // The file becomes a multipart part named "imgFile" that carries the file's own name, and
        // the token is sent beside it as a separate multipart text part.
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("imgFile", file.name, requestFile)
        // This reads the token from the preferences file named "token", while
        // submitMerchantCertify reads it through SPHelper.getString.
        val token = SPHelper.getInstance().sharedPref("token").getString("token", "") as String
        val mToken = RequestBody.create(MediaType.parse("multipart/form-data"), token)
        RetrofitManager.getInstance().apiService.uploadImg(mToken, body).enqueue(object : Callback<ResponseBody> {
            // A network or I/O failure, or an exception thrown while the call runs, shows the same
            // fixed message as an empty response.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                view.showMessage("上传失败,请稍后重试")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // body() is null for non-2xx responses and string() consumes the body once, so the
                // view only ever gets the raw success text; a server error is told as a failed upload.
                response.body()?.string()?.let {
                    view.showUploadResult(it)
                } ?: view.showMessage("上传失败,请稍后重试")
            }
        })
    }

    /**
     * 申请认证
     */
    fun submitMerchantCertify(merchant_name: String, merchant_type_name: String, merchant_paper_img: String, merchant_address_area: String, city: String, province: String, area: String, lat: String, lng: String) {
        // Data takes area, city, country, province, lat, lng, name and type in that order, which
        // differs from this method's parameter order. The country is fixed to "中国", and the
        // request carries exactly one paper entry labelled "营业执照" with the uploaded image value.
        val certifyRequest = MerchantCertifyRequestBean(SPHelper.getInstance().getString("token", "") ?: "", "add", MerchantCertifyRequestBean.Data(area, city, "中国", province, lat, lng, merchant_name, merchant_type_name, listOf(MerchantCertifyRequestBean.Data.Paper(merchant_paper_img, "营业执照", "", "", ""))))
        // subscribeOn moves the request onto the IO scheduler, and observeOn delivers onNext and
        // onError on the main thread so the view can touch the UI.
        RetrofitManager.getInstance().apiService.certifyMerchant(certifyRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<MerchantCertifyBean> {
                    override fun onNext(t: MerchantCertifyBean) {
                        view.showCertify(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        // Every error, whatever its cause, shows the same fixed text.
                        view.showMessage("提交失败,请稍后重试")
                    }
                })
    }
}
