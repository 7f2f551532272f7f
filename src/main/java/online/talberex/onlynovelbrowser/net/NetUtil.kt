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
     * 列表数据OkHttpClient
     */
    private var mApiOkHttpClient: OkHttpClient? = null
        get() {
            if (field == null) {
                // The disk cache is 1024 * 1024 * 200 = 209,715,200 bytes, kept under
                // cacheDir/onlyNovel.
                field = OkHttpClient.Builder().cache(
                    Cache(
                        File(
                            App.getInstance().cacheDir,
                            "onlyNovel"
                        ), (1024 * 1024 * 200).toLong())
                ).a(CacheInterceptor()).b(CacheInterceptor())
                    .a(20, TimeUnit.SECONDS).c(20, TimeUnit.SECONDS).b(20, TimeUnit.SECONDS).c(true).build()
                // field is already set, so reading mApiOkHttpClient here returns it instead of
                // building again.
                mApiOkHttpClient!!.dispatcher().a(64)
                mApiOkHttpClient!!.dispatcher().b(10)
            }
            return field
        }

    private var mApiRetrofit: Retrofit? = null
        get() {
            if (field == null)
                field = Retrofit.Builder()
                    .baseUrl("http://www.novel-api.example:8888/")
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                    .addConverterFactory(GsonConverterFactory.create(GsonUtil.getGson()!!))
                    .client(mApiOkHttpClient!!)
                    .build()
            return field
        }

    private var mApi: IApi? = null

    private var mDownloadOkHttpClient: OkHttpClient? = null
    private var mDownloadRetrofit: Retrofit? = null

    fun getApi(): IApi {
        if (mApi == null)
            mApi = mApiRetrofit!!.create(IApi::class.java)
        return mApi!!
    }

    /**
     * 下载文件OkHttpClient
     */
    private fun getDownloadOkHttpClient(listener: DownloadListener): OkHttpClient {
        // Only the first call stores its client, so the stored client keeps the first caller's
        // DownloadInterceptor and listener.
        if (mDownloadOkHttpClient == null) {
            mDownloadOkHttpClient = OkHttpClient.Builder()
                .a(DownloadInterceptor().apply { this.listener = listener })
                .a(20, TimeUnit.SECONDS).c(20, TimeUnit.SECONDS).b(20, TimeUnit.SECONDS).c(true).build()
        } else {
            // A fresh client per call, derived from the stored one
            return mDownloadOkHttpClient!!.A().a(DownloadInterceptor().apply { this.listener = listener })
                .a(20, TimeUnit.SECONDS).c(20, TimeUnit.SECONDS).b(20, TimeUnit.SECONDS).c(true).build()
        }
        // The first call returns the stored instance itself.
        return mDownloadOkHttpClient!!
    }

    private fun getDownloadRetrofit(listener: DownloadListener): Retrofit {
        if (mDownloadRetrofit == null) {
            mDownloadRetrofit = Retrofit.Builder()
                .baseUrl("http://www.novel-api.example:8888/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                .client(getDownloadOkHttpClient(listener))
                .build()
        } else {
            // Later calls derive a new Retrofit with this listener's client; the stored one keeps
            // the first client.
            return mDownloadRetrofit!!.newBuilder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a()).client(getDownloadOkHttpClient(listener)).build()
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
        // Open-ended HTTP Range value: 0 gives "bytes=0-" (whole file), 1024 gives "bytes=1024-".
        val rangeStr = "bytes=${range}-"
        val observer = CommonFileObserver(path)
        // Wraps the caller's listener so that, after forwarding a failure or a finished download,
        // the stored client's DownloadInterceptor tagged with this url has its listener cleared.
        getDownload(object : DownloadListener {
            override fun onDownloadFail() {
                listener.onDownloadFail()
                mDownloadOkHttpClient?.x()?.forEach {
                    if (it is DownloadInterceptor) {
                        if (it.getTag() == url)
                            it.listener = null
                    }
                }
            }

            override fun onProgress(currentSize: Long, totalSize: Long, done: Boolean) {
                listener.onProgress(currentSize, totalSize, done)
                if (done) {
                    mDownloadOkHttpClient?.x()?.forEach {
                        if (it is DownloadInterceptor) {
                            if (it.getTag() == url)
                                it.listener = null
                        }
                    }
                }
            }

        }).download(url, rangeStr)
            .observeFile(observer)
        // The observer is returned only after subscribe has been called on the download stream.
        return observer
    }
}
