/*
 * Receives a download's progress in bytes and its failure.
 */
package online.talberex.onlynovelbrowser.net.download

interface DownloadListener {
    /**
     * Example: 512 of 2048 bytes written gives (512, 2048, false), and the last call has done set
     * to true.
     */
    fun onProgress(currentSize: Long, totalSize: Long, done: Boolean)
    fun onDownloadFail()
}
