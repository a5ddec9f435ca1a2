/*
 * Reads and writes typed values in SharedPreferences through one lazily created singleton. Every
 * get, put and remove goes through sharedPref, which ignores its key and always opens the
 * sp_default file, while clear can target any file by name. Opened files are held in SPCacheMap so
 * each name is loaded from the context once. Writes use apply, so they are queued rather than
 * written before the call returns.
 */
package com.rennerio.frame.utils

import android.content.Context
import android.content.SharedPreferences

import com.rennerio.frame.FrameApplication

class SPHelper private constructor() {

    var context: Context = FrameApplication.instance

    private val spCacheMap: SPCacheMap = SPCacheMap()

    /**
     * On a miss it opens the file in private mode and stores it, so later lookups return the same
     * object.
     */
    class SPCacheMap(private val context: Context = FrameApplication.instance) : HashMap<String, SharedPreferences>() {
        override fun get(key: String): SharedPreferences {
            return super.get(key) ?: context.getSharedPreferences(key, Context.MODE_PRIVATE).apply { this@SPCacheMap[key] = this }
        }
    }

    private fun getSPFile(fileName: String): SharedPreferences = spCacheMap[fileName]

    fun sharedPref(key: String): SharedPreferences = getSPFile(sp_default)

    /**
     * 获取SharePreferences
     */
    inline fun <reified T> get(key: String, defValue: T): T {
        // T is fixed at each call site; get("count", 0) takes the Int branch, and a type with no
        // branch returns defValue without reading.
        return when (T::class) {
            String::class -> sharedPref(key).getString(key, defValue as String) as T
            Int::class -> sharedPref(key).getInt(key, defValue as Int) as T
            Long::class -> sharedPref(key).getLong(key, defValue as Long) as T
            Float::class -> sharedPref(key).getFloat(key, defValue as Float) as T
            Boolean::class -> sharedPref(key).getBoolean(key, defValue as Boolean) as T
            Set::class -> sharedPref(key).getStringSet(key, defValue as MutableSet<String>) as T
            else -> defValue
        }
    }

    fun getString(key: String, defValue: String = ""): String? = sharedPref(key).getString(key, defValue)
    fun getInt(key: String, defValue: Int = 0): Int = sharedPref(key).getInt(key, defValue)
    fun getLong(key: String, defValue: Long = 0L): Long = sharedPref(key).getLong(key, defValue)
    fun getFloat(key: String, defValue: Float = 0f): Float = sharedPref(key).getFloat(key, defValue)
    fun getBoolean(key: String, defValue: Boolean = false): Boolean = sharedPref(key).getBoolean(key, defValue)
    fun getStringSet(key: String, defValue: Set<String> = setOf("")): Set<String>? = sharedPref(key).getStringSet(key, defValue)

    /**
     * 存储SharePreference
     */
    fun put(key: String, value: Any) {
        // For example put("lat", 31.2f) takes the Float branch, while a Double falls to else, is
        // logged and nothing is stored.
        when (value) {
            is String -> sharedPref(key).edit().putString(key, value).apply()
            is Int -> sharedPref(key).edit().putInt(key, value).apply()
            is Long -> sharedPref(key).edit().putLong(key, value).apply()
            is Float -> sharedPref(key).edit().putFloat(key, value).apply()
            is Boolean -> sharedPref(key).edit().putBoolean(key, value).apply()
            is MutableSet<*> -> sharedPref(key).edit().putStringSet(key, value as MutableSet<String>).apply()
            else -> {
                LogManager.e("[SP]不支持的存储类型 :: >>>${value::class}<<<")
                return
            }
        }
    }

    /**
     * 移除Key
     */
    fun remove(key: String) = sharedPref(key).edit().remove(key).apply()

    /**
     * 清除整个SP_file文件
     */
    fun clear(fileName: String) = getSPFile(fileName).edit().clear().apply()


    companion object {

        // The one file that sharedPref reads and writes.
        const val sp_default: String = "sp_seat_icon"

        @get:JvmName("instance")
        val instance: SPHelper by lazy { SPHelper() }

        fun getInstance() = instance

        /**
         * 初始化
         */
        fun init(context: Context = FrameApplication.instance) {
            // Changes only this field; SPCacheMap keeps the context it was built with.
            instance.context = context
        }
    }
}
