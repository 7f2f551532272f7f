/*
 * Extension functions that put APK bytes on disk and open the system installer. copyAssets copies
 * a bundled asset into a directory, and writeToFile streams an OkHttp body to a path. installApk
 * first checks the file with isApkFile, then starts a view intent for it.
 */
package online.talberex.onlynovelbrowser.util2

import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import okhttp3.ResponseBody
import okio.Okio

fun AssetManager.copyAssets(targetDir: String, fileName: String) {
    val outFile = File(targetDir)
    if (!outFile.exists()) {
        outFile.mkdirs()
    }
    // targetDir is joined to fileName by plain concatenation, so it must end with a separator,
    // e.g. "/data/app/" + "a.apk".
    val apkFile = File(targetDir + fileName)
    // Both streams are closed even if the copy throws, and 1024 is the buffer size in bytes.
    this.open(fileName).use { `is` -> FileOutputStream(apkFile).use { fos -> `is`.copyTo(fos, 1024) } }

}


/**
 * 跳转安装,适用7.0
 */
fun File.installApk(context: Context) {

    if (!this.exists() || !this.isApkFile()) return

    val intent = Intent(Intent.ACTION_VIEW)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    val fileUrl: Uri
    if (Build.VERSION.SDK_INT >= 24) {
        fileUrl = FileProvider.getUriForFile(context, context.packageName + ".fileProvider", this)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    } else {
        fileUrl = Uri.parse("file://" + this.absolutePath)
    }
    intent.setDataAndType(fileUrl, "application/vnd.android.package-archive")
    context.startActivity(intent)
}

/**
 * 是否为安装包
 */
fun File.isApkFile(): Boolean {
    if (!this.exists()) return false
    // The suffix check is case-sensitive, so "app.APK" is rejected.
    if (!this.absolutePath.toString().endsWith(".apk")) return false
    return true
}

/**
 * 保存到文件
 */
fun ResponseBody.writeToFile(path: String): Boolean {
    try {
        val sourceBuilder = Okio.buffer(Okio.sink(File(path)))
        // Both the response and the file sink are closed, and any failure is caught below and
        // reported as false.
        this.use { sourceBuilder.use { it.writeAll(this@writeToFile.source()) } }
        return true
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }
}
