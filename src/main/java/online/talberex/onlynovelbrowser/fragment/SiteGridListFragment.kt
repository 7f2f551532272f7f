/*
 * Shows the sites in two columns. The stored sites come first from the database on a background
 * thread, then the presenter's rule request replaces them with the sites it returns. Tapping a
 * site logs an analytics event and opens its root url in WebActivity, and a footer entry opens
 * SiteAddAdviseActivity.
 */
package online.talberex.onlynovelbrowser.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import kotlinx.android.synthetic.main.activity_list.*
import online.talberex.onlynovelbrowser.R
import online.talberex.onlynovelbrowser.activity.SiteAddAdviseActivity
import online.talberex.onlynovelbrowser.activity.WebActivity
import online.talberex.onlynovelbrowser.adapter.SiteAdapter
import online.talberex.onlynovelbrowser.adapter.base.BaseRecyclerAdapter
import online.talberex.onlynovelbrowser.data.SiteData
import online.talberex.onlynovelbrowser.db.DBManager
import online.talberex.onlynovelbrowser.fragment.base.BaseFragment
import online.talberex.onlynovelbrowser.presenter.SiteRuleContract
import online.talberex.onlynovelbrowser.presenter.SiteRulePresenter
import online.talberex.onlynovelbrowser.util.AnalyticsUtil
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

/**
 * The sites tab: the stored sites at once, then the rules from the API server, which also fill the
 * site table that search reads. A site opens in the web page screen; the last entry suggests a site.
 */
class SiteGridListFragment : BaseFragment(), SiteRuleContract.View {

    companion object {
        fun newInstance(): SiteGridListFragment {
            return SiteGridListFragment()
        }
    }

    /**
     * The fragment is the presenter's view, so the three rule callbacks below receive its results.
     */
    private val presenter = SiteRulePresenter(this)
    private var adapter: SiteAdapter? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_list
    }

    override fun initView() {
        // Two cells per row.
        rv_list.layoutManager = GridLayoutManager(context, 2)
        adapter = SiteAdapter(context!!, ArrayList())
        // The footer comes after all site cells, so it stays the last entry whichever list is
        // shown.
        adapter!!.footerView = layoutInflater.inflate(R.layout.item_add_site, rv_list, false).apply {
            setOnClickListener { activity?.startActivity<SiteAddAdviseActivity>() }
        }
        rv_list.adapter = adapter
        adapter!!.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<SiteData> {
            override fun onItemClick(position: Int, data: SiteData) {
                // The event's bundle carries the site's name under its own key.
                AnalyticsUtil.logEvent(AnalyticsUtil.type_view_web, Bundle().apply { putString("网站名", data.name) })
                activity?.startActivity<WebActivity>("url" to data.rootUrl, "name" to data.name)
            }

            override fun onItemLongClick(position: Int, data: SiteData) {
            }
        })
    }

    override fun initData() {
        doAsync {
            val sites = DBManager.instance.mAppDb.siteDao().queryAll()
            uiThread { showSites(sites) }
        }
        // Started right after the database read, without waiting for it; whichever finishes later
        // sets the list shown.
        presenter.loadSiteParseRules()
    }

    private fun showSites(sites: List<SiteData>) {
        adapter?.apply {
            clear()
            addMoreDatas(sites)
        }
    }

    override fun onSiteParseRulesStart() {
    }

    /**
     * On failure the list stays as the last one shown, normally the stored sites.
     */
    override fun onSiteParseRulesFail(state: Int, msg: String) {
    }

    /**
     * Shows the returned sites in place of the stored ones.
     */
    override fun onSiteParseRulesSuccess(dataList: List<SiteData>) {
        showSites(dataList)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any rule request still pending when the fragment goes away.
        presenter.cancelReq()
    }
}
