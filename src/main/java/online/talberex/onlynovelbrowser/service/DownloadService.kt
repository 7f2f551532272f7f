/*
 * Runs file downloads for clients bound through DownloadBinder, which hands back the service
 * itself. download reports the start at once on the caller's thread, hands the work to NetUtil,
 * and posts the success or failure callback through a Handler on the main looper.
 */
package online.talberex.onlynovelbrowser.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import online.talberex.onlynovelbrowser.net.NetUtil
import online.talberex.onlynovelbrowser.net.download.DownloadCallback
import online.talberex.onlynovelbrowser.net.download.DownloadListener
import java.io.File

/**
 * Downloads files in the background for the screens bound to it; the callback runs on the main thread.
 */
class DownloadService : Service() {

    inner class DownloadBinder : Binder() {
        fun getService(): DownloadService = this@DownloadService
    }

    private val mBinder = DownloadBinder()
    /**
     * Moves each result callback onto the main thread, whatever thread NetUtil reports on.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    override fun onBind(intent: Intent?): IBinder = mBinder

    fun download(url: String, path: String, callback: DownloadCallback) {
        callback.onDownloadStart()
        NetUtil.download(url, path, listener = object : DownloadListener {
            override fun onProgress(currentSize: Long, totalSize: Long, done: Boolean) {
                // Intermediate progress is dropped; only the report with done set posts success,
                // with a File for the target path.
                if (done) {
                    mHandler.post { callback.onDownloadSuccess(File(path)) }
                }
            }

            override fun onDownloadFail() {
                mHandler.post { callback.onDownloadFail() }
            }
        })
    }
}
