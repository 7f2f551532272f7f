/*
 * Wraps an OkHttp response body so that each read of its bytes is counted and reported to a
 * DownloadListener. source() builds one buffered source over a ForwardingSource. Each read adds to
 * totalBytesRead and calls onProgress. A SocketException during a read calls onDownloadFail and is
 * then rethrown.
 */
package online.talberex.onlynovelbrowser.net.download

import java.net.SocketException
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source

class ProgressResponseBody constructor(private val responseBody: ResponseBody, private val listener: DownloadListener?) : ResponseBody() {
    private var bufferedSource: BufferedSource? = null
    /**
     * Running total over every read of the single wrapped source; it is never reset, so it holds
     * for one pass over the body.
     */
    private var totalBytesRead = 0L

    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    override fun source(): BufferedSource? {
        // The wrapper is built lazily and cached, so repeated source() calls share one buffer and
        // one byte counter.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()))
        }
        return bufferedSource
    }

    private fun wrapSource(source: Source): Source {
        return object : ForwardingSource(source) {
            override fun read(sink: Buffer, byteCount: Long): Long {
                var bytesRead = 0L
                try {
                    bytesRead = super.read(sink, byteCount)
                    // End of stream returns -1, which must not lower the total. Example: a body of
                    // length 1000 read as 600, then 400, then -1 reports (600, false), (1000,
                    // false), (1000, true).
                    totalBytesRead += if (bytesRead.toInt() != -1) bytesRead else 0L
                    // The done flag needs both end of stream and a total equal to contentLength,
                    // so when the length is unknown (-1) it stays false.
                    listener?.onProgress(
                        totalBytesRead,
                        responseBody.contentLength(),
                        bytesRead.toInt() == -1 && totalBytesRead == responseBody.contentLength()
                    )
                } catch (e: SocketException) {
                    // Only SocketException is reported here; it is then rethrown, so the reader
                    // stops.
                    listener?.onDownloadFail()
                    throw e
                }
                return bytesRead
            }
        }
    }

}
