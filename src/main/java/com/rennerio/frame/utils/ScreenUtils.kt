package com.rennerio.frame.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.WindowManager
import com.rennerio.frame.FrameApplication

object ScreenUtils {

    /**
     * 获取屏幕宽度
     */
    fun getScreenWidth(context: Context): Int {
        // If the service is not a WindowManager, the point stays at 0, so 0 is both returned and
        // stored under "screen_width".
        val manager: WindowManager? = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager?
        val point = Point()
        manager?.defaultDisplay?.getSize(point)
        val screenWidth = point.x
        // Each call overwrites the stored "screen_width" preference with the value just read.
        SPHelper.instance.put("screen_width", screenWidth)
        return screenWidth
    }

    /**
     * 获取屏幕高度
     */
    fun getScreenHeight(context: Context): Int {
        val manager: WindowManager? = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager?
        val point = Point()
        manager?.defaultDisplay?.getSize(point);
        val screenHeight = point.y
        // Each call overwrites the stored "screen_height" preference with the value just read.
        SPHelper.instance.put("screen_height", screenHeight)
        return screenHeight
    }

    /**
     * 获取屏幕的DisplayMetrics
     */
    fun getDisplayMetrics(activity: Activity?): DisplayMetrics {
        val metric = DisplayMetrics()
        // With a null activity the metrics keep their default values.
        activity?.windowManager?.defaultDisplay?.getMetrics(metric);
        return metric;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     * @param dpValue number
     * @return Int
     */
    fun dp2px(dpValue: Int): Int {
        val scale = FrameApplication.instance.resources.displayMetrics.density
        // Math.round rounds half up. For example, density 2.75 × 10 dp = 27.5, which gives 28 px.
        return Math.round(scale * dpValue)
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     * @param dpValue number
     * @return Int
     */
    fun dp2px(dpValue: Float): Int {
        // Uses the system resources' density, not FrameApplication's.
        val scale = Resources.getSystem().displayMetrics.density
        // Adding 0.5 and then truncating rounds to the nearest value. For example, 3 dp at density
        // 1.5 = 4.5, plus 0.5 is 5.0, which gives 5 px.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     * @param dpValue number
     * @return Int
     */
    fun dip2px(dpValue: Float): Int {
        val scale = FrameApplication.instance.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     * @param pxValue Float
     * @return Int
     */
    fun px2dip(pxValue: Float): Int {
        val scale = FrameApplication.instance.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     * @param context Context
     * @param pxValue Float
     * @return Float
     */
    fun px2sp(context: Context?, pxValue: Float): Float {
        // A null context falls back to scale 2.0, so 30 px gives 15.0.
        val fontScale: Float = context?.resources?.displayMetrics?.scaledDensity ?: 2.0f
        return pxValue / fontScale
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     * @param dpValue number
     * @return Int
     */
    fun dip2px(dpValue: Int): Int {
        val scale = FrameApplication.instance.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    // context 为空时按密度 2.0 计算
    fun dip2px(context: Context?, dpValue: Int): Int {
        // Int × Float yields a Float before the 0.5 rounding. For example, 5 dp at density 3.0
        // gives 15 px.
        val scale: Float = context?.resources?.displayMetrics?.density ?: 2.0f
        return (dpValue * scale + 0.5f).toInt()
    }

    // context 为空时按密度 2.0 计算
    fun dip2px(context: Context?, dpValue: Float): Int {
        val scale: Float = context?.resources?.displayMetrics?.density ?: 2.0f
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     * @param pxValue number
     * @return Int
     */
    fun px2dip(pxValue: Int): Int {
        val scale = FrameApplication.instance.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }
}
