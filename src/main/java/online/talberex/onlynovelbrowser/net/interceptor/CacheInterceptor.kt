package online.talberex.onlynovelbrowser.net.interceptor

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import online.talberex.onlynovelbrowser.app.App
import online.talberex.onlynovelbrowser.view.DensityUtil

/**
 * 描述：缓存拦截器，用于处理断网情况下，依然能够读取到数据
 */
class CacheInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // 检查网络连接状态
        val networkConnected = DensityUtil.isNetworkConnected(App.instance)
        var request = chain.request()
        if (!networkConnected) {
            // 没有网络连接时，设置缓存策略为仅使用缓存
            request = request.newBuilder()
                .cacheControl(CacheControl.FORCE_CACHE)
                .build()
        }

        // 执行请求
        val originalResponse = chain.proceed(request)

        // networkConnected is read once, before proceeding, so the response rule always matches
        // the request rule even if connectivity changes during the call.
        if (networkConnected) {
            // 有网络连接时，缓存策略为不缓存
            val response = originalResponse.newBuilder()
                .header("Cache-Control", "public, max-age=0") // 缓存策略为不缓存
                .removeHeader("Pragma")
                .build()
            return response
        } else {
            // 无网络连接时，缓存过期时间为一个月
            val maxStale = 60 * 60 * 24 * 28
            val response = originalResponse.newBuilder()
                .header("Cache-Control", "public, only-if-cached, max-stale=$maxStale") // 缓存过期时间为一个月
                .removeHeader("Pragma")
                .build()
            return response
        }
    }
}
