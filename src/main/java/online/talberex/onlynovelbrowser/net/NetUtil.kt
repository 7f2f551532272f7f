/*
 * Builds the Retrofit services for one base URL. The API chain is created lazily once and then
 * reused: the OkHttp client with a disk cache, then Retrofit, then IApi. The download chain
 * instead yields a service per download, each carrying its own progress interceptor. download()
 * wraps the caller's listener, requests from a byte offset and subscribes a file observer on the
 * io scheduler.
 */
package online.talberex.onlynovelbrowser.net

import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import online.talberex.onlynovelbrowser.app.App
import online.talberex.onlynovelbrowser.net.download.DownloadListener
import online.talberex.onlynovelbrowser.net.interceptor.CacheInterceptor
import online.talberex.onlynovelbrowser.net.interceptor.DownloadInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object NetUtil {

    /**
     * The API server, from the setting api.base.url (a system property); runs and tests point it at
     * this machine.
     */
    private val mBaseUrl = System.getProperty("api.base.url", "http://www.novel-api.example:8888/")

    /**
     * 列表数据OkHttpClient
     */
    private var mApiOkHttpClient: OkHttpClient? = null
        get() {
            // Built on first read and kept; the cache holds up to 1024*1024*200 = 209,715,200
            // bytes (200 MiB) under cacheDir/onlyNovel, and CacheInterceptor is registered both as
            // an application and as a network interceptor.
            if (field == null) {
                field = OkHttpClient.Builder().cache(
                    Cache(
                        File(
                            App.instance.cacheDir,
                            "onlyNovel"
                        ), (1024 * 1024 * 200).toLong())
                ).addInterceptor(CacheInterceptor()).addNetworkInterceptor(CacheInterceptor())
                    .connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS).retryOnConnectionFailure(true).build()
                // Reading the property here re-enters this getter, which now finds field set and
                // returns it; the dispatcher then allows 64 requests in flight overall and 10 per
                // host.
                mApiOkHttpClient!!.dispatcher().setMaxRequests(64)
                mApiOkHttpClient!!.dispatcher().setMaxRequestsPerHost(10)
            }
            return field
        }

    private var mApiRetrofit: Retrofit? = null
        get() {
            // Created once on first read, taking the client through its lazy getter and parsing
            // JSON with GsonUtil.gson.
            if (field == null)
                field = Retrofit.Builder()
                    .baseUrl(mBaseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(GsonUtil.gson))
                    .client(mApiOkHttpClient!!)
                    .build()
            return field
        }

    private var mApi: IApi? = null

    private var mDownloadOkHttpClient: OkHttpClient? = null
    private var mDownloadRetrofit: Retrofit? = null

    fun getApi(): IApi {
        // The service proxy is created on the first call and reused after that.
        if (mApi == null)
            mApi = mApiRetrofit!!.create(IApi::class.java)
        return mApi!!
    }

    /**
     * 下载文件OkHttpClient
     */
    private fun getDownloadOkHttpClient(listener: DownloadListener): OkHttpClient {
        // The first call stores a client wired to that call's listener and returns it; later calls
        // return an unstored copy, so the stored client keeps the first listener's interceptor.
        if (mDownloadOkHttpClient == null) {
            mDownloadOkHttpClient = OkHttpClient.Builder()
                .addInterceptor(DownloadInterceptor().apply { setDownloadListener(listener) })
                .connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS).retryOnConnectionFailure(true).build()
        } else {
            // A fresh client per call, derived from the stored one without its interceptor
            return mDownloadOkHttpClient!!.newBuilder().apply { interceptors().clear() }.addInterceptor(DownloadInterceptor().apply { setDownloadListener(listener) })
                .connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS).retryOnConnectionFailure(true).build()
        }
        return mDownloadOkHttpClient!!
    }

    private fun getDownloadRetrofit(listener: DownloadListener): Retrofit {
        // Same pattern: the first Retrofit is stored, and later calls derive one bound to the new
        // per-call client.
        if (mDownloadRetrofit == null) {
            mDownloadRetrofit = Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(getDownloadOkHttpClient(listener))
                .build()
        } else {
            return mDownloadRetrofit!!.newBuilder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(getDownloadOkHttpClient(listener)).build()
        }
        return mDownloadRetrofit!!
    }

    private fun getDownload(listener: DownloadListener): IDownLoad {
        return getDownloadRetrofit(listener).create(IDownLoad::class.java)
    }

    /**
     * Downloads url into path starting at the byte offset range, reporting progress to listener.
     */
    fun download(
        url: String,
        path: String,
        range: Long = 0,
        listener: DownloadListener
    ): CommonFileObserver {
        // Open-ended HTTP Range value: range 1024 gives "bytes=1024-", byte 1024 to the end; the
        // default 0 asks for the whole body.
        val rangeStr = "bytes=${range}-"
        val observer = CommonFileObserver(path)
        // The wrapper forwards each event to the caller's listener, then, on failure or on the
        // final progress report, clears the listener of any DownloadInterceptor in the stored
        // client whose tag equals this url.
        getDownload(object : DownloadListener {
            override fun onDownloadFail() {
                listener.onDownloadFail()
                mDownloadOkHttpClient?.interceptors()?.forEach {
                    if (it is DownloadInterceptor) {
                        if (it.tag == url)
                            it.setDownloadListener(null)
                    }
                }
            }

            override fun onProgress(currentSize: Long, totalSize: Long, done: Boolean) {
                listener.onProgress(currentSize, totalSize, done)
                if (done) {
                    mDownloadOkHttpClient?.interceptors()?.forEach {
                        if (it is DownloadInterceptor) {
                            if (it.tag == url)
                                it.setDownloadListener(null)
                        }
                    }
                }
            }

        }).download(url, rangeStr)
            .observeFile(observer)
        // observeFile subscribes on the io scheduler, so this returns before the download
        // finishes.
        return observer
    }
}
