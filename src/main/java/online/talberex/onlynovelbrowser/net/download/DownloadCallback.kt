/*
 * Tells the caller when a download starts, ends with a file, or fails.
 */
package online.talberex.onlynovelbrowser.net.download

import java.io.File

interface DownloadCallback {
    fun onDownloadStart()
    fun onDownloadSuccess(file: File)
    fun onDownloadFail()
}
