/*
 * Shows a loading dialog that a touch outside does not dismiss.
 */
package online.talberex.onlynovelbrowser.widget.dialog

import android.app.Activity
import android.app.Dialog
import online.talberex.onlynovelbrowser.R

/**
 * A small "loading" dialog over the activity.
 */
class CommonLoadingDialog(private val activity: Activity) : Dialog(activity, R.style.commonDialog) {

    init {
        setContentView(R.layout.dialog_common_loading)
        setCanceledOnTouchOutside(false)
    }

    fun showDialog() {
        // Skips show when the activity is finishing, so nothing appears over an activity that is
        // closing.
        if (!activity.isFinishing) {
            show()
        }
    }
}
