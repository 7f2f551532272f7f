package online.talberex.onlynovelbrowser.net

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.a.b.a
import io.reactivex.f.b
import okhttp3.ResponseBody
import retrofit2.Response

fun Observable<ResponseBody>.observeResponseBody(observer: Observer<ResponseBody>){
    c(b.b()).a(a.a()).subscribe(observer)
}

/**
 * Unlike observeResponseBody, both calls here take b.b(), so a.a() is not used.
 */
fun Observable<Response<ResponseBody>>.observeFile(observer: Observer<Response<ResponseBody>>){
    c(b.b()).a(b.b()).subscribe(observer)
}
