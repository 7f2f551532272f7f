/*
 * Asks the server whether an update exists for this install and hands the decoded VersionData to
 * the view. Start, success and fail callbacks follow the same pattern as the site rule request:
 * start before sending, fail on a network error, nonzero state or bad JSON. The observer is kept
 * in a field so that cancelReq can stop it.
 */
package online.talberex.onlynovelbrowser.presenter

import com.google.gson.JsonSyntaxException
import online.talberex.onlynovelbrowser.app.App
import online.talberex.onlynovelbrowser.data.RetData
import online.talberex.onlynovelbrowser.data.VersionData
import online.talberex.onlynovelbrowser.net.CommonObserver
import online.talberex.onlynovelbrowser.net.GsonUtil
import online.talberex.onlynovelbrowser.net.NetUtil
import online.talberex.onlynovelbrowser.net.observeResponseBody
import online.talberex.onlynovelbrowser.util.ConfigUtil
import online.talberex.onlynovelbrowser.view.DensityUtil

class VersionPresenter(private val mView: VersionContract.View? = null) : VersionContract.Presenter {
    /**
     * Replaced on every checkUpdate call, so cancelReq affects only the latest request.
     */
    private var observer: CommonObserver? = null

    override fun checkUpdate() {
        observer = object : CommonObserver() {
            override fun onError(state: Int, msg: String) {
                mView?.onCheckUpdateFail(state, msg)
            }

            override fun onSuccess(result: String) {
                try {
                    val retData = GsonUtil.gson.fromJson(result, RetData::class.java)
                    // On state 0 the data field is decoded as a single VersionData object rather
                    // than a list.
                    if (retData.state == 0) {
                        val versionData: VersionData = GsonUtil.gson.fromJson(retData.data, VersionData::class.java)
                        mView?.onCheckUpdateSuccess(versionData)
                    } else {
                        mView?.onCheckUpdateFail(retData.state, retData.msg)
                    }
                } catch (e: JsonSyntaxException) {
                    // Malformed JSON in the envelope or in its data field is reported with state
                    // -10000.
                    mView?.onCheckUpdateFail(-10000, "json parse error")
                }
            }
        }
        mView?.onCheckUpdateStart()
        // The request sends the channel from ConfigUtil, the package name and the installed
        // version code.
        NetUtil.getApi().checkUpdate(
                ConfigUtil.getChannel(),
                App.instance.packageName,
                DensityUtil.getVersionCode(App.instance)
            ).observeResponseBody(observer!!)
    }

    fun cancelReq() {
        observer?.cancelObserve()
    }
}
