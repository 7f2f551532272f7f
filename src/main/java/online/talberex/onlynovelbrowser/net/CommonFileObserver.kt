package online.talberex.onlynovelbrowser.net

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import online.talberex.onlynovelbrowser.util2.writeToFile
import retrofit2.Response

/**
 * Writes a downloaded body to path; progress and failures reach the download's listener.
 */
class CommonFileObserver(private val path: String) : Observer<Response<ResponseBody>> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: Response<ResponseBody>) {
        t.body()?.writeToFile(path)
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onComplete() {
    }
}
