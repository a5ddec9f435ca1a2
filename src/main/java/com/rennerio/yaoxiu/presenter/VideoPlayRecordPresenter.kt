/*
 * Reports a video playback to the server as an "add" request made of the saved token, the video id
 * and the play_cpr value. The call runs on the IO scheduler, the server's answer goes to
 * showPlayRecords on the main thread, and any error shows a fixed message. attachView casts the
 * view and forwards it to setView, and detachView does nothing.
 */
package com.rennerio.yaoxiu.presenter

import com.rennerio.frame.base.BaseView
import com.rennerio.frame.bean.VideoPlayRecoderBean
import com.rennerio.frame.bean.request.VideoPlayRecoderRequestBean
import com.rennerio.frame.http.RetrofitManager
import com.rennerio.frame.utils.SPHelper
import com.rennerio.yaoxiu.contract.PlayRecordContract
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class VideoPlayRecordPresenter(val view: PlayRecordContract.View) : PlayRecordContract.Presenter {
    override fun setView(view: PlayRecordContract.View) {
        TODO("Not yet implemented")
    }

    override fun attachView(view: BaseView) {
        setView(view as PlayRecordContract.View)
    }

    override fun detachView() {
    }

    /**
     * 添加视频播放纪录
     *
     */
    fun addVideoPlayRecord(video_id: String, play_cpr: String) {
        // The `!!` throws NullPointerException when no token is stored, before any request is
        // built.
        val token = SPHelper.getInstance().getString("token", "")!!
        val requestData = VideoPlayRecoderRequestBean.Data(video_id, play_cpr)
        // Both values are passed on as strings without being checked or converted.
        val request = VideoPlayRecoderRequestBean(token, "add", requestData)
        RetrofitManager.getInstance().apiService.addVideoPlayRecoder(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VideoPlayRecoderBean> {
                    override fun onNext(t: VideoPlayRecoderBean) {
                        view.showPlayRecords(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        // Errors are not told apart, so every failure gets the same text.
                        view.showMessage("加载失败,请稍后重试")
                    }
                })
    }
}
