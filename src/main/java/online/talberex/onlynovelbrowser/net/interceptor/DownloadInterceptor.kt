/*
 * Replaces each response body with a ProgressResponseBody, so reads of the body are reported to
 * the listener set through setDownloadListener; tag holds the URL of the latest request.
 */
package online.talberex.onlynovelbrowser.net.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import online.talberex.onlynovelbrowser.net.download.DownloadListener
import online.talberex.onlynovelbrowser.net.download.ProgressResponseBody

/**
 * 支持文件下载拦截器
 */
class DownloadInterceptor : Interceptor {
    var tag: String? = null
    private var listener: DownloadListener? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        tag = request.url().toString()
        val originalResponse = chain.proceed(request)
        // The listener is captured when the body is built, so setDownloadListener must run before
        // the request reaches this interceptor; the !! requires the response to carry a body.
        return originalResponse.newBuilder().body(
            ProgressResponseBody(originalResponse.body()!!, listener)
        ).build()
    }

    fun setDownloadListener(listener: DownloadListener?) {
        this.listener = listener
    }
}
