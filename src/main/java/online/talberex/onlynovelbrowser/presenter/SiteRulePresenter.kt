/*
 * Fetches site parse rules from the server, saves them in the local database and reports them to
 * the view. The reply is a RetData envelope; on state 0 its data field is decoded as a list of
 * SiteData, stored through the site DAO on a background thread, and then passed to the view on the
 * UI thread. The view gets a start callback before the request is sent. It gets a fail callback on
 * a network error, a nonzero state or malformed JSON. cancelReq stops the request whose observer
 * is stored in the field.
 */
package online.talberex.onlynovelbrowser.presenter

import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import online.talberex.onlynovelbrowser.data.RetData
import online.talberex.onlynovelbrowser.data.SiteData
import online.talberex.onlynovelbrowser.db.DBManager
import online.talberex.onlynovelbrowser.net.CommonObserver
import online.talberex.onlynovelbrowser.net.GsonUtil
import online.talberex.onlynovelbrowser.net.NetUtil
import online.talberex.onlynovelbrowser.net.observeResponseBody
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class SiteRulePresenter(private val mView: SiteRuleContract.View? = null) : SiteRuleContract.Presenter {
    /**
     * Holds the observer of the latest request; each call to loadSiteParseRules replaces it, so
     * cancelReq reaches only the most recent one.
     */
    private var observer: CommonObserver? = null

    override fun loadSiteParseRules() {
        observer = object : CommonObserver() {
            override fun onError(state: Int, msg: String) {
                mView?.onSiteParseRulesFail(state, msg)
            }

            override fun onSuccess(result: String) {
                try {
                    val retData = GsonUtil.gson.fromJson(result, RetData::class.java)
                    // Only state 0 counts as success; any other state is passed to the view with
                    // the server's message.
                    if (retData.state == 0) {
                        // The TypeToken keeps the generic element type, so Gson builds SiteData
                        // items instead of untyped maps.
                        val listType = object : TypeToken<List<SiteData>>() {}.type
                        val dataList: List<SiteData> = GsonUtil.gson.fromJson(retData.data, listType)
                        // Store the rules off the main thread, then hand them to the view
                        doAsync {
                            DBManager.instance.mAppDb.siteDao().insertAll(dataList)
                            uiThread {
                                mView?.onSiteParseRulesSuccess(dataList)
                            }
                        }
                    } else {
                        mView?.onSiteParseRulesFail(retData.state, retData.msg)
                    }
                } catch (e: JsonSyntaxException) {
                    // A JsonSyntaxException from either decode step is reported with the fixed
                    // state -10000 and a parse message.
                    mView?.onSiteParseRulesFail(-10000, "json parse error")
                }
            }
        }
        mView?.onSiteParseRulesStart()
        // The non-null assertion holds because observer was assigned earlier in this same call.
        NetUtil.getApi().getSiteParseRules().observeResponseBody(observer!!)
    }

    fun cancelReq() {
        observer?.cancelObserve()
    }
}
