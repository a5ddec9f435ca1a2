/*
 * Receives the SDK signature response and stores its data.signature under the "sign" key in
 * SPHelper; subscription, errors and completion trigger no action.
 */
package com.rennerio.yaoxiu.activity

import com.rennerio.frame.bean.SdkSignBean
import com.rennerio.frame.utils.SPHelper
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SdkSignObserver : Observer<SdkSignBean> {
    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: SdkSignBean) {
        saveSignature(t)
    }

    override fun onError(e: Throwable) {
    }

    private fun saveSignature(t: SdkSignBean) {
        SPHelper.getInstance().put("sign", t.data.signature)
    }
}
