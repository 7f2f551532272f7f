package online.talberex.onlynovelbrowser.view

import android.content.Context
import android.net.ConnectivityManager
import java.security.MessageDigest

object DensityUtil {

    fun dp2px(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun sp2px(context: Context, sp: Float): Int {
        return (sp * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
    }

    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun getVersionName(context: Context?): String {
        return context!!.packageManager.getPackageInfo(context.packageName, 0).versionName
    }

    fun getVersionCode(context: Context): Int {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }

    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected ?: false
    }

    /**
     * A stable id for a text (a url, a keyword): its MD5 digest in hex, lower case when lowerCase is
     * true. Novels, chapters, search history and downloads are all keyed by it.
     */
    fun createId(text: String, lowerCase: Boolean): String {
        val hex = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02X".format(it) }
        return if (lowerCase) hex.toLowerCase() else hex
    }
}
