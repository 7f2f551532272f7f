package online.talberex.onlynovelbrowser.net

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.Response

fun Observable<ResponseBody>.observeResponseBody(observer: Observer<ResponseBody>){
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
}

/**
 * Unlike observeResponseBody, the file is written on the io scheduler, not on the main thread.
 */
fun Observable<Response<ResponseBody>>.observeFile(observer: Observer<Response<ResponseBody>>){
    subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(observer)
}
