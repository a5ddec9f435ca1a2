/*
 * Loads a user's profile, uploads an image, and sends profile updates, handing each server answer
 * to the view given in the constructor. Profile updates go through one "update" request: both
 * updateUserInfoField and updateHeadImg build a PersonModifyInfoRequestBean.Data that holds the
 * token, set only the fields they change, and send it. The Rx calls run on the IO scheduler and
 * are observed on the main thread. The upload uses a Retrofit callback. In this presenter every
 * error is dropped without telling the view.
 */
package com.rennerio.yaoxiu.presenter

import com.rennerio.frame.base.BaseView
import com.rennerio.frame.bean.CommentAddBean
import com.rennerio.frame.bean.UserInfoBean
import com.rennerio.frame.bean.request.PersonModifyInfoRequestBean
import com.rennerio.frame.bean.request.UserInfoRequestBean
import com.rennerio.frame.http.RetrofitManager
import com.rennerio.frame.utils.SPHelper
import com.rennerio.yaoxiu.contract.UserInfoContract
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

class UserInfoPresenter(val view: UserInfoContract.View) : UserInfoContract.Presenter {

    /**
     * 加载用户数据
     */
    fun loadUserInfo(user_id: Int) {
        // The request uses the action "view" with the given user_id, and a null token becomes an
        // empty string.
        val request = UserInfoRequestBean(SPHelper.getInstance().getString("token", "")
                ?: "", "view", UserInfoRequestBean.Data(user_id))
        RetrofitManager.getInstance().apiService.getUserInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<UserInfoBean> {
                    override fun onNext(t: UserInfoBean) {
                        view.showUserInfo(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onComplete() {
                    }

                    // A failure reaches the view neither as data nor as a message.
                    override fun onError(e: Throwable) {
                    }
                })
    }

    override fun setView(view: UserInfoContract.View) {

    }

    override fun attachView(view: BaseView) {
        // The cast throws ClassCastException for a view that does not implement
        // UserInfoContract.View.
        setView(view as UserInfoContract.View)
    }

    override fun detachView() {

    }

    /**
     * 上传图片
     */
    fun uploadImage(file: File) {
        // Same upload as the certify screen; the raw response text goes to showUploadResult.
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("imgFile", file.name, requestFile)
        val token = SPHelper.getInstance().sharedPref("token").getString("token", "") as String
        val mToken = RequestBody.create(MediaType.parse("multipart/form-data"), token)
        RetrofitManager.getInstance().apiService.uploadImg(mToken, body).enqueue(object : Callback<ResponseBody> {
            // Unlike the certify screen, a failed upload is silent here.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // body() is null for a response that is not 2xx, so in that case nothing reaches
                // the view.
                response.body()?.string()?.let {
                    view.showUploadResult(it)
                }
            }
        })
    }

    /**
     * 设置用户信息
     */
    fun updateUserInfoField(info: String, mFlag: Int) {
        // The `!!` throws NullPointerException when no token is stored, and the token is also
        // placed inside Data.
        val mToken = SPHelper.getInstance().getString("token", "")!!
        val requestData = PersonModifyInfoRequestBean.Data(mToken)
        // mFlag selects exactly one field to fill. The other fields keep their Data defaults, and
        // a flag outside 1 to 5 still sends the request with no field changed.
        when (mFlag) {
            1 -> {
                requestData.user_nick_name = info
            }
            2 -> {
                requestData.user_introduction = info
            }
            3 -> {
                requestData.user_birthday = info
            }
            4 -> {
                // "A-B-C" sets province A, city B and area C. "A-B" leaves the area unset, and any
                // parts after the third are ignored.
                info.split("-").forEachIndexed { index, s ->
                    when (index) {
                        0 -> {
                            requestData.user_address_province = s
                        }
                        1 -> {
                            requestData.user_address_city = s
                        }
                        2 -> {
                            requestData.user_address_area = s
                        }
                    }
                }
            }
            5 -> {
                // "男" maps to 1, and any other text, including an empty string, maps to 0.
                requestData.user_sex = if (info == "男") 1 else 0
            }
        }
        // The token is read again for the outer request bean, and the `!!` on the next line throws
        // if that read returns null.
        val request = SPHelper.getInstance().getString("token", "")?.let { PersonModifyInfoRequestBean(it, "update", requestData) }
        RetrofitManager.getInstance().apiService.updateUserInfo(request!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<CommentAddBean> {
                    // The update answer arrives as a CommentAddBean and is passed to
                    // showUserInfoUpdated.
                    override fun onNext(t: CommentAddBean) {
                        // The view receives the raw answer and is told neither which field changed
                        // nor whether the server accepted it.
                        view.showUserInfoUpdated(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onComplete() {
                    }

                    // Update failures are dropped, so the view gets no callback of any kind.
                    override fun onError(e: Throwable) {
                    }
                })
    }

    /**
     * 更新用户头像
     */
    fun updateHeadImg(headImg: String) {
        // This sends the same "update" request as updateUserInfoField with only user_head_img set,
        // so it reads the token twice in the same way.
        val mToken = SPHelper.getInstance().getString("token", "")!!
        val requestData = PersonModifyInfoRequestBean.Data(mToken)
        requestData.user_head_img = headImg
        val request = SPHelper.getInstance().getString("token", "")?.let { PersonModifyInfoRequestBean(it, "update", requestData) }
        RetrofitManager.getInstance().apiService.updateUserInfo(request!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<CommentAddBean> {
                    override fun onNext(t: CommentAddBean) {
                        // The avatar result goes to the same callback as other profile updates.
                        view.showUserInfoUpdated(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }
}
