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
        // One dialog is shared while it belongs to this Activity; another Activity gets a new one.
        if (loadingDialog?.ownerActivity !== mActivity) {
            loadingDialog = CommonLoadingDialog(mActivity).apply { setOwnerActivity(mActivity) }
        }
        if (loadingDialog != null && !loadingDialog!!.isShowing) {
            loadingDialog!!.showDialog();
        }
    }
}
