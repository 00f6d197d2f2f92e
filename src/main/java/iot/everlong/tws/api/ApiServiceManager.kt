/*
 * Wraps one shared OkHttp client and one Retrofit instance in a lazily created singleton. The same
 * client also runs file downloads, one at a time. Every request goes through a logging interceptor
 * and then a header interceptor, which may move the request onto a host named in a per-request
 * header. The system property setting can then override scheme, host and port again. getService
 * builds interfaces from the Retrofit instance, while download enqueues an async call whose body
 * doRealWriteToFile streams to disk, reporting (progress, code, message) through the callback.
 */
package iot.everlong.tws.api

import com.zallenex.android.ulog.ULog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiServiceManager private constructor() {
    companion object {
        private const val TAG = "ApiServiceManager"
        private val mApiServiceInstance by lazy {
            ApiServiceManager()
        }
        const val NEW_BASE_URL = "newBaseUrl"

        /**
         * Setting (a system property) that sends every cloud call to this base URL instead of the
         * fixed hosts, paths kept, e.g. http://127.0.0.1:8080/
         */
        const val CLOUD_URL_SETTING = "tws.cloud.url"

        /** The url itself, or the same path on the host the setting names. */
        private fun HttpUrl.redirected(): HttpUrl {
            val cloud = HttpUrl.parse(System.getProperty(CLOUD_URL_SETTING) ?: return this) ?: return this
            return newBuilder().scheme(cloud.scheme()).host(cloud.host()).port(cloud.port()).build()
        }

        @JvmStatic
        fun <T> getService(clazz: Class<T>): T {
            return mApiServiceInstance.retrofit.create(clazz)
        }

        @JvmStatic
        fun download(
            url: String, downloadDir: String,
            downloadCallback: (progress: Int, code: Int, msg: String) -> Unit
        ) {
            mApiServiceInstance.doDownload(url, downloadDir, downloadCallback)
        }
    }

    /**
     * Makes doDownload drop any call made while a download is still running, without invoking its
     * callback.
     */
    private var isDownloading = false

    // http的请求头
    private val mHttpHeaderInterceptor by lazy {
        Interceptor { chain ->
            val orginalRequest = chain.request()
            //2.创建带请求头的请求对象
            val oldHttpUrl = orginalRequest.url()
            val newRequestBuilder = orginalRequest.newBuilder()
            //2.1、获取请求中保存的新域名
            val newBaseUrl = orginalRequest.header(NEW_BASE_URL)
            //2.2、如果有新的域名，就使用新的，如果没有，使用原来的
            if (!newBaseUrl.isNullOrEmpty()) {
                //2.2.1、使用Url的新建造器
                newRequestBuilder.removeHeader(NEW_BASE_URL)
                // If the header value does not parse, the header is still removed but the URL
                // stays as it was.
                val newUrl = HttpUrl.parse(newBaseUrl)?.redirected()
                newUrl?.apply {
                    val newHttpUrLBuilder = this.newBuilder()
                    oldHttpUrl.pathSegments().forEach { segment ->
                        newHttpUrLBuilder.addPathSegment(segment)
                    }
                    newRequestBuilder.url(newHttpUrLBuilder.build())
                }
            }

            //3、请求头参数设置
            newRequestBuilder.addHeader("User-Agent", "Android")
            //添加请求方式和参数
            newRequestBuilder.method(orginalRequest.method(), orginalRequest.body())
            val finalRequest = newRequestBuilder.build()
            chain.proceed(finalRequest)
        }
    }

    // okhttp繁琐的配置
    private val mHttpClient by lazy {
        OkHttpClient.Builder().apply {
            //日志拦截器
            val log =
                HttpLoggingInterceptor { message: String? -> ULog.d(TAG, message) }
            log.setLevel(HttpLoggingInterceptor.Level.BODY)
            addInterceptor(log)
            // Logging is added first, so it sees the request before the host swap and before the
            // User-Agent header is added.
            addInterceptor(mHttpHeaderInterceptor)
            connectTimeout(15L, TimeUnit.SECONDS)
            readTimeout(10L, TimeUnit.SECONDS)
            writeTimeout(20L, TimeUnit.SECONDS)
            retryOnConnectionFailure(true)
        }.build()
    }

    private val retrofit: Retrofit by lazy {
        // Fixed default base, passed through the same property redirect so every getService call
        // can be pointed at another host.
        val baseUrl = HttpUrl.parse("http://203.0.113.10/")!!.redirected()
        ULog.d(TAG, "base_url: $baseUrl")
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(mHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
    }

    fun doDownload(
        url: String, downloadDir: String,
        downloadCallback: (progress: Int, code: Int, msg: String) -> Unit
    ) {
        if (isDownloading) {
            return
        }
        isDownloading = true
        val fileName = try {
            url.substring(url.lastIndexOf("/"))
        } catch (e: Exception) {
            ULog.d(TAG, e)
            "firmware_${System.currentTimeMillis()}.bin"
        }
        val request = Request.Builder()
            .url(url)
            .build()
        mHttpClient.newCall(request).enqueue(object : okhttp3.Callback {
            // Callback codes: 0 means failure with an empty message, 2 means progress, and 1 means
            // finished with the file path as the message.
            override fun onFailure(call: okhttp3.Call, e: IOException) {
                isDownloading = false
                downloadCallback.invoke(0, 0, "")
            }

            override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                if (response.isSuccessful) {
                    doRealWriteToFile(response, downloadDir, fileName, downloadCallback)
                } else {
                    response.close()
                    downloadCallback.invoke(0, 0, "")
                }
                // Reset only after doRealWriteToFile returns, because the whole write runs on
                // OkHttp's callback thread inside onResponse.
                isDownloading = false
            }
        })
    }

    private fun doRealWriteToFile(
        response: okhttp3.Response, downloadDir: String,
        fileName: String,
        downloadCallback: (progress: Int, code: Int, msg: String) -> Unit
    ) {
        var `is`: InputStream? = null
        val buf = ByteArray(2048)
        var len: Int
        var fos: FileOutputStream? = null
        try {
            `is` = response.body()?.byteStream()
            // contentLength is -1 when the server gives no length; progress calls are then
            // skipped, but the final 100 is still sent.
            val total = response.body()?.contentLength() ?: 1
            val file = File(downloadDir, fileName)
            if (file.exists()) {
                file.delete()
            }
            fos = FileOutputStream(file)
            var sum = 0
            // The read count is stored in len through also; the loop ends when read returns -1 at
            // end of stream.
            while (`is`?.read(buf).also { len = it ?: 0 } != -1) {
                fos.write(buf, 0, len)
                sum += len
                // Float math keeps the fraction before scaling, e.g. 3072 of 4096 bytes gives 0.75
                // * 100 = 75, where integer division would give 0.
                val progress = (sum * 1.0f / total * 100).toInt()
                if (total > 0) downloadCallback.invoke(progress, 2, "")
            }
            fos.flush()
            downloadCallback.invoke(100, 1, file.path)
        } catch (e: Exception) {
            ULog.d(TAG, e)
            downloadCallback.invoke(0, 0, "")
        } finally {
            // Each stream is closed in its own try, so an error closing the input still lets the
            // file stream close.
            if (`is` != null) {
                try {
                    `is`.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

}
