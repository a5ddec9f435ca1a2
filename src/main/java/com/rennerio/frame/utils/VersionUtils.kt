/*
 * Works out whether the app was just installed, just updated or opened again by comparing the
 * running version name with the one saved under "lastVersion" through SPHelper. getInstance hands
 * out one shared instance. markOpenApp must run before launchMode, isShowGuide or isFirstOpen mean
 * anything, because launchMode starts as LMODE_AGAIN.
 */
package com.rennerio.frame.utils

import android.text.TextUtils
import com.rennerio.frame.FrameApplication

class VersionUtils {

    companion object {
        private var instance: VersionUtils? = null
        fun getInstance(): VersionUtils {
            // Creates the instance on the first call and returns that same one afterwards.
            instance ?: let { instance = VersionUtils() }
            return instance as VersionUtils
        }

        val LAST_VERSION = "lastVersion"

        val LMODE_NEW_INSTALL = 1
        val LMODE_UPDATE = 2
        val LMODE_AGAIN = 3

        fun getAppVersion(): String {
            var versionName = ""
            FrameApplication.instance.apply {
                try {
                    // Any exception leaves versionName as "".
                    val packageInfo = this.packageManager.getPackageInfo(this.packageName, 0);
                    versionName = packageInfo.versionName
                } catch (e: Exception) {
                }
            }
            return versionName
        }
    }

    var launchMode = LMODE_AGAIN
    private var isOpenMarked = false

    /**
     * True for both a new install and an update.
     */
    fun isShowGuide() = launchMode != LMODE_AGAIN

    fun isFirstOpen() = launchMode == LMODE_NEW_INSTALL

    /**
     * Runs at most once per instance. Example: stored "1.0" and running "1.1" gives LMODE_UPDATE
     * and saves "1.1"; nothing stored gives LMODE_NEW_INSTALL.
     */
    fun markOpenApp() {
        if (isOpenMarked) return
        isOpenMarked = true

        val lastVersion = SPHelper.instance.getString(LAST_VERSION)
        val appVersion = getAppVersion()
        if (TextUtils.isEmpty(lastVersion)) {
            launchMode = LMODE_NEW_INSTALL
        } else {
            if (appVersion == lastVersion) {
                launchMode = LMODE_AGAIN
                // Equal versions return early, so the stored value is not written again.
                return
            } else {
                launchMode = LMODE_UPDATE
            }
        }
        SPHelper.instance.put(LAST_VERSION, appVersion)
    }

}
