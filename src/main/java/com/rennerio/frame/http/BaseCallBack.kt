/*
 * An RxJava Observer whose four callbacks are all empty, so every item, error and completion is
 * ignored.
 */
package com.rennerio.frame.http

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class BaseCallBack<T> : Observer<T> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
    }

    override fun onNext(o: T) {

    }
}
