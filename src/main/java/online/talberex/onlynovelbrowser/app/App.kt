/*
 * Keeps the running Application and its Firebase Analytics handle in static fields that the rest
 * of the app can reach.
 */
package online.talberex.onlynovelbrowser.app

import android.app.Application
import com.google.firebase.analytics.FirebaseAnalytics

class App : Application() {

    companion object {
        /**
         * Both are set in onCreate, and reading them earlier throws, since they are lateinit.
         */
        lateinit var instance: App
        lateinit var firebaseAnalytics: FirebaseAnalytics
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }
}
