/*
 * Holds the event type names and forwards each event, with its Bundle of parameters, to the
 * app-wide Firebase Analytics instance.
 */
package online.talberex.onlynovelbrowser.util

import android.os.Bundle

import online.talberex.onlynovelbrowser.app.App

object AnalyticsUtil {
    const val type_read: String = "read"
    const val type_search: String = "search"
    const val type_website_add_advise: String = "website_add_advise"
    const val type_view_web: String = "view_web"

    fun logEvent(type: String, values: Bundle) {
        App.firebaseAnalytics.logEvent(type, values)
    }
}
