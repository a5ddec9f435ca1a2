/*
 * Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, which no registry reached here
 * serves). There is no user to answer a system dialog: each permission is answered from what the
 * app has been granted (ContextCompat.checkSelfPermission), one Permission per name, in order,
 * when the observer subscribes.
 */
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class Permission(@JvmField val name: String, @JvmField val granted: Boolean)

class RxPermissions(private val activity: FragmentActivity) {
    fun requestEach(vararg permissions: String): Observable<Permission> =
        Observable.fromArray(*permissions).map {
            Permission(it, ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED)
        }
}
