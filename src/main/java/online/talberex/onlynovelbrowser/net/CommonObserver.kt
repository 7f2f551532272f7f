/*
 * Turns a stream of raw response bodies into two callbacks: each body is read into a string for
 * onSuccess, and any stream error reaches onError with code -9999 and the exception's message.
 */
package online.talberex.onlynovelbrowser.net

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.nio.charset.Charset
import okhttp3.ResponseBody

abstract class CommonObserver(var charset: String? = null) : Observer<ResponseBody> {

    private val mTag = CommonObserver::class.java.simpleName
    private var disposable: Disposable? = null

    fun cancelObserve() {
        if (disposable != null)
            disposable!!.dispose()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
    }

    override fun onNext(t: ResponseBody) {
        // With charset set, the bytes are decoded with it; otherwise string() takes the charset
        // from the response's content type.
        onSuccess(charset?.let { String(t.bytes(), Charset.forName(it)) } ?: t.string())
    }

    override fun onError(e: Throwable) {
        onError(-9999, e.message.toString())
    }

    override fun onComplete() {

    }

    protected abstract fun onSuccess(result: String)
    protected abstract fun onError(state: Int, msg: String)
}
