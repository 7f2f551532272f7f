package online.talberex.onlynovelbrowser.net

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Site pages take full urls. Their query and form values arrive already encoded with the site's
 * charset when it names one, so they are marked encoded and not encoded again.
 */
interface IApi {
    @GET
    fun getSearch(@Url url: String, @HeaderMap headers: Map<String, String>, @QueryMap(encoded = true) params: Map<String, String>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST
    fun postSearch(@Url url: String, @HeaderMap headers: Map<String, String>, @FieldMap(encoded = true) params: Map<String, String>): Observable<ResponseBody>

    @GET
    fun fetchPage(@Url url: String, @HeaderMap headers: Map<String, String>, @QueryMap(encoded = true) params: Map<String, String>): Observable<ResponseBody>

    @GET
    fun getChapterListPage(@Url url: String, @HeaderMap headers: Map<String, String>, @QueryMap(encoded = true) params: Map<String, String>): Observable<ResponseBody>

    @GET("api/site/rules")
    fun getSiteParseRules(): Observable<ResponseBody>

    @GET("api/version/check")
    fun checkUpdate(@Query("channel") channel: String, @Query("package_name") packageName: String, @Query("version_code") versionCode: Int): Observable<ResponseBody>
}
