/*
 * Reads the CHANNEL entry from the app manifest's meta-data through the package manager.
 */
package online.talberex.onlynovelbrowser.util

import android.content.pm.PackageManager
import online.talberex.onlynovelbrowser.app.App

object ConfigUtil {
    /**
     * The distribution channel, from the manifest's CHANNEL meta-data.
     */
    fun getChannel(): String {
        val info = App.instance.packageManager.getApplicationInfo(App.instance.packageName, PackageManager.GET_META_DATA)
        // Missing meta-data or a missing CHANNEL key yields an empty string, not null.
        return info.metaData?.getString("CHANNEL") ?: ""
    }
}
