/*
 * Gathers app and device queries in one singleton: version comparison, free memory, the active
 * network, external storage state and the storage permission request. compareVersion drives
 * getVerString, which removes one dot-separated component from a shared buffer on each call, so
 * the two advance in step. The package-info lookups lock on the class object and fall back to 0 or
 * "0.0.0" when the package can't be found. verifyStoragePermissions needs a non-null Activity and
 * reports back through that Activity's permission-result callback under request code 1.
 */
package com.rennerio.frame.manager

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Environment
import androidx.core.app.ActivityCompat
import com.rennerio.frame.utils.LogManager

object ConfigManager {
    /**
     * Request code handed to requestPermissions; the Activity gets it back in its
     * permission-result callback and can match on it.
     */
    private  var REQUEST_EXTERNAL_STORAGE: Int = 1

    /**
     * Both storage permissions go out in one request, so read and write are asked for together.
     */
    private val PERMISSIONS_STORAGE =
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)


    /**
     * Compares component by component as ints, so "1.10" vs "1.9" gives 1 = 1, then 10 > 9, and
     * returns true. Returns true only when version1 is strictly larger at the first differing
     * component. Equal versions, a null argument, or a non-numeric or empty component reached in
     * the loop (as in "1..2" or "1.a") give false.
     */
    fun compareVersion(version1: String?, version2: String?): Boolean {
        if (version1 == null || version2 == null) {
            return false
        }
        var sb1 = StringBuffer(version1)
        var sb2 = StringBuffer(version2)
        // The loop stops as soon as either buffer is empty, so components past the shorter version
        // are never compared: "1.0.1" vs "1.0" falls through to false.
        while (sb1.length > 0 && sb2.length > 0) {
            var num1 = getVerString(sb1)
            if (num1 == null) {
                num1 = ""
            }
            var num2 = getVerString(sb2)
            if (num2 == null) {
                num2 = ""
            }
            try {
                val n1 = Integer.parseInt(num1)
                val n2 = Integer.parseInt(num2)
                if (n1 == n2) {
                    continue
                } else if (n1 > n2) {
                    return true
                } else if (n1 < n2) {
                    return false
                }
            } catch (e: NumberFormatException) {
                return false
            }

        }
        return false
    }

    /**
     * availMem is in bytes; dividing by 1024 * 1024 gives whole MiB, truncated, e.g. 3,221,225,472
     * bytes becomes 3072.
     */
    fun getDeviceUsableMemory(context: Context): Int {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        am.getMemoryInfo(mi)
        return (mi.availMem / (1024 * 1024)).toInt()
    }

    /**
     * 获取网络信息
     * @param context
     */
    fun getNetworkInfo(context: Context): NetworkInfo? {
        // activeNetworkInfo is null when no network is active, hence the nullable return.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo
    }

    /**
     * Removes the leading component from the caller's buffer and returns it. On "2.10.3" it
     * returns "2" and leaves "10.3". With no dot left, it returns the rest and empties the buffer.
     * A null buffer yields null.
     */
    fun getVerString(sb: StringBuffer?): String? {
        if (sb == null) {
            return null
        }
        var num: String
        val spPos = sb.indexOf(".")
        if (spPos == -1) {
            num = sb.toString()
            sb.delete(0, sb.length)
        } else {
            num = sb.substring(0, spPos)
            sb.delete(0, spPos + 1)
        }
        return num
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    fun getVersionCode(context: Context): Int {
        // Locks on the same class object as getVersionName, so the two lookups never overlap; a
        // missing package is logged and gives 0.
        synchronized(ConfigManager::class.java) {
            val manager = context.packageManager
            var version = 0
            try {
                val info = manager.getPackageInfo(context.packageName, 0)
                version = info.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                LogManager.e(e.toString())
            }

            return version
        }
    }

    /**
     * 获取版本名称
     *
     * @param context 当前上下文
     */
    fun getVersionName(context: Context): String {
        var version: String
        synchronized(ConfigManager::class.java) {
            val manager = context.packageManager
            try {
                val info = manager.getPackageInfo(context.packageName, 0)
                version = info.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                LogManager.d(e.toString())
                version = "0.0.0"
            }

        }
        return version
    }

    /**
     * SD卡是否存在
     */
    fun sdcardMounted(): Boolean {
        val state = Environment.getExternalStorageState()
        // True only for the read-write mounted state.
        return state == Environment.MEDIA_MOUNTED && state != Environment.MEDIA_MOUNTED_READ_ONLY
    }

    /**
     * 申请储存权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun verifyStoragePermissions(activity: Activity?) {
        // The !! throws NullPointerException for a null activity before any check. The request for
        // both permissions is sent if either read or write is not granted.
        val permission = ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.READ_EXTERNAL_STORAGE)
           if (permission != PackageManager.PERMISSION_GRANTED||
               ActivityCompat.checkSelfPermission(
                   activity,
                   Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
               ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE)
        }
    }

}
