/*
 * A Retrofit endpoint that downloads a file from a full url, starting at the position a Range
 * header gives.
 */
package online.talberex.onlynovelbrowser.net

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Streaming
import retrofit2.http.Url

interface IDownLoad {
    /**
     * Streaming hands the body over without reading it all into memory. The Range value follows
     * HTTP, for example "bytes=1024-" to continue after the first 1024 bytes.
     */
    @Streaming
    @GET
    fun download(@Url url: String, @Header("Range") range: String): Observable<Response<ResponseBody>>
}
