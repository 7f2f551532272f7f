package online.talberex.onlynovelbrowser.util

import android.app.Activity

import online.talberex.onlynovelbrowser.widget.dialog.CommonLoadingDialog

object LoadingDialogUtil {
    private var loadingDialog: CommonLoadingDialog? = null
    /**
     * Does nothing if no dialog was created yet or it is hidden; the instance is kept for reuse.
     */
    fun dismissLoading() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    fun showLoading(mActivity: Activity) {
        // One dialog is shared, built with the first Activity passed in.
        if (loadingDialog == null) {
            loadingDialog = CommonLoadingDialog(mActivity)
        }
        if (loadingDialog != null && !loadingDialog!!.isShowing) {
            loadingDialog!!.showDialog();
        }
    }
}
