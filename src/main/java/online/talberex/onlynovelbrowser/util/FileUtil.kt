/*
 * Supplies the app's folder path under external storage, building the path once and creating the
 * folder if it does not exist yet.
 */
package online.talberex.onlynovelbrowser.util

import android.os.Environment

import java.io.File

object FileUtil {
    // Lazily resolved to "<external storage>/onlyNovel/", creating the directory on first access
    var mAppFileDir: String? = null
        get() {
            if (field == null) {
                val externalStorageDirectory = Environment.getExternalStorageDirectory()
                field = externalStorageDirectory.absolutePath + "/onlyNovel/"
                // File(mAppFileDir) calls this getter again; because the field was assigned just
                // above, that call returns the path instead of recursing.
                val file = File(mAppFileDir)
                if (!file.exists()) {
                    file.mkdirs()
                }
            }
            return field
        }
}
