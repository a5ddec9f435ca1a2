/*
 * Supplies one lazily created Retrofit client for ApiService, whose OkHttp pipeline logs each
 * exchange and appends a platform query parameter. Callers go through instance or getInstance(),
 * then apiService, which asks the shared Retrofit for a new proxy each time. Properties are
 * initialized in declaration order, so the interceptors and BASEURL must stay above okHttpClient
 * and retrofit, which read them. Interceptors run in the order they are added: the logger sees
 * each request before sParamInterceptor changes it.
 */
package com.rennerio.frame.http

import android.util.Log
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class RetrofitManager private constructor() {
    /**
     * Read once, when the instance is created, so setting the property later has no effect;
     * Retrofit rejects a base URL whose path does not end in a slash.
     */
    private val BASEURL = System.getProperty("yaoxiu.api", "https://api.example/")
    /**
     * addQueryParameter appends rather than replaces, so a URL that already carries platform ends
     * up with two values.
     */
    private val sParamInterceptor = object : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val oldRequest = chain.request()
            // 添加新的参数
            val authorizedUrlBuilder = oldRequest.url().newBuilder()
                    .addQueryParameter("platform", "android")
                    .build()
            // 新的请求
            val newRequest = oldRequest.newBuilder()
                    .url(authorizedUrlBuilder)
                    .build()

            return chain.proceed(newRequest)
        }
    }

    /**
     * Logs the URL, request body and response body under tag "tag" at error level; peekBody copies
     * the body, so the caller can still read the returned response.
     */
    private val sLoggingInterceptor = object : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()

            val response = chain.proceed(request)

            // 1024 * 1024 = 1,048,576 bytes; longer bodies are cut short in the log only, not in
            // the response passed on.
            val content = response.peekBody(1024 * 1024.toLong())
            // Because this interceptor runs before sParamInterceptor, the logged URL lacks
            // platform=android.
            Log.e("tag", "request-->" + request.url() + "\n" + "param--->" + getRequestInfo(request) + "\nresponse-->" + content.string())
            return response
        }
    }
    /**
     * A more detailed logger: it lists form fields, times the call and pretty-prints JSON replies
     * through logFormatJson.
     */
    private val loggingInterceptor= object :Interceptor{
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()

            val startTime = System.nanoTime()
            val stringBuilder = StringBuilder()
            val formBody = request.body()
            // Only form-encoded bodies are listed; JSON or multipart bodies leave the parameter
            // line empty.
            if (request.body() is FormBody) {
                formBody?.let {
                    val fb = formBody as FormBody
                    val size = fb.size()
                    for (i in 0 until size) {
                        if (i == fb.size()) {
                            stringBuilder.append(fb.encodedName(i) + " = " + java.net.URLDecoder.decode(fb.encodedValue(i), "utf-8"))
                        } else {
                            stringBuilder.append(fb.encodedName(i) + " = " + java.net.URLDecoder.decode(fb.encodedValue(i), "utf-8") + ",")
                        }
                    }
                }
            }
            log("\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550Start: Request\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
            // URLDecoder turns percent escapes back into UTF-8 text and "+" into spaces, for
            // readability only.
            log(String.format("║ 发送请求:  %s %n", java.net.URLDecoder.decode(request.url().toString(), "utf-8")))
            log(String.format("║ %s %n", "请求参数:" + stringBuilder + "  "))

            val response = chain.proceed(request)
            val endTime = System.nanoTime()
            val content = response.peekBody(1024 * 1024.toLong())

            val rspContent = content.string()
            val duration = (endTime - startTime) / 7789
            log(String.format("║ 请求时长: %.1fms%n", duration.toDouble()))
            log(String.format("║ 返回JSON: %s%n", rspContent))
            logFormatJson(rspContent,"")
            log("\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550End:" + duration + "\u6beb\u79d2\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
            log(String.format("%s", content.string()))
            return response
        }
    }
    /**
     * retryOnConnectionFailure lets OkHttp retry on its own after connection failures; only the
     * connect timeout is set, so read and write timeouts keep OkHttp's defaults.
     */
    private var okHttpClient: OkHttpClient = OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .addInterceptor(sLoggingInterceptor)
            .addInterceptor(sParamInterceptor)
            .connectTimeout(10, TimeUnit.SECONDS)
            .build()

    /**
     * Gson maps bodies to objects, and the RxJava 2 adapter lets ApiService methods return RxJava
     * types such as Observable.
     */
    private var retrofit: Retrofit = Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(BASEURL)
            .build()

    companion object {
        private var util: RetrofitManager? = null
        // Without the JvmName, the getter's Java name getInstance() would clash with the
        // getInstance() function below.
        @get:JvmName("instance")
        val instance: RetrofitManager
            get() {
                // The outer check skips locking once the client exists; the inner one stops two
                // threads that both saw null from each building a client.
                if (null == util) {
                    synchronized(RetrofitManager::class.java) {
                        if (null == util) {
                            util = RetrofitManager()
                        }
                    }
                }
                // Cannot fail here, since util is assigned just above and nothing sets it back to
                // null.
                return util!!
            }

        fun getInstance() = instance
    }

    private fun log(msg: String){
        Log.e("tag",msg)
    }

    /**
     * Writes the body into an okio Buffer and reads it back as UTF-8; returns "" for a null
     * request, a request with no body such as a GET, or when writeTo throws.
     */
    private fun getRequestInfo(request: Request?): String {
        if (request == null) return ""
        var strResult = ""
        val requestBody = request.body()
        if (requestBody != null) {
            try {
                val buffer = Buffer()
                requestBody.writeTo(buffer)
                val charset = Charset.forName("utf-8")
                strResult = buffer.readString(charset)
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return strResult
    }
    /**
     * Pretty-prints with a 4-space indent when the text starts with { or [; leading whitespace
     * skips this, and invalid JSON is logged unchanged because JSONException is swallowed.
     */
    private fun logFormatJson(json: String, headString: String) {
        var message = json
        try {
            if (message.startsWith("{")) {//为json格式数据
                val jsonObject = JSONObject(message)
                message = jsonObject.toString(4)
            } else if (message.startsWith("[")) {
                val jsonArray = JSONArray(message)
                message = jsonArray.toString(4)
            }
        } catch (e: JSONException) {
        }
        log("║ \n")
        log("\u2551\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550Response\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")

        // The split is on the literal "|--|": with headString "" and message "{...}" it gives ["",
        // pretty JSON], so one prefixed blank line is logged, then the whole multi-line JSON as
        // one entry.
        val split = (headString + "|--|" + message).split("|--|").toTypedArray()
        for (line in split) {
            log("║ $line")
        }
    }
    /**
     * The JvmName keeps this getter from clashing with getApiService() on the JVM.
     */
    @get:JvmName("apiService")
    val apiService: ApiService
        get() = getApiService()

    /**
     * Retrofit.create builds a new dynamic proxy on every call; nothing in this class keeps it.
     */
    fun getApiService(): ApiService{
        return retrofit.create(ApiService::class.java)
    }
}
