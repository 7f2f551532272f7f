/*
 * Shows one site's search results for a keyword. newInstance stores the site and keyword, initView
 * sets up a non-scrolling three-column grid with an empty adapter, and initData builds headers and
 * parameters from the site's search rule and asks the presenter to search. The presenter reports
 * back through searchStart, searchSuccess or searchFail, which switch between the progress bar and
 * the data box. Tapping the "more" link opens SearchResultActivity with everything the adapter
 * holds, and onDestroy cancels the request.
 */
package online.talberex.onlynovelbrowser.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import java.net.MalformedURLException
import java.net.URL

import org.jetbrains.anko.startActivity

import online.talberex.onlynovelbrowser.R
import online.talberex.onlynovelbrowser.activity.ReaderActivity
import online.talberex.onlynovelbrowser.activity.SearchResultActivity
import online.talberex.onlynovelbrowser.adapter.NovelAdapter
import online.talberex.onlynovelbrowser.adapter.base.BaseRecyclerAdapter
import online.talberex.onlynovelbrowser.data.NovelData
import online.talberex.onlynovelbrowser.data.SiteData
import online.talberex.onlynovelbrowser.fragment.base.BaseFragment
import online.talberex.onlynovelbrowser.presenter.NovelSearchContract
import online.talberex.onlynovelbrowser.presenter.NovelSearchPresenter
import online.talberex.onlynovelbrowser.util2.checkEmpty

/**
 * 单站点搜索结果 Fragment
 */
class SiteSearchFragment : BaseFragment(), View.OnClickListener, NovelSearchContract.View {
    /** [NovelSearchPresenter] */
    private var presenter = NovelSearchPresenter(this)

    /** 当前站点 */
    private var site: SiteData? = null

    /** 搜索关键词 */
    private var keyword: String? = null

    /** [NovelAdapter] */
    private var adapter: NovelAdapter? = null

    companion object {
        /**
         * 创建一个新的实例
         * @param site 站点信息
         * @param keyword 搜索关键词
         */
        fun newInstance(site: SiteData, keyword: String): SiteSearchFragment {
            // The fields are set directly on the new instance, so initData only has a site and
            // keyword when the fragment is created through this method.
            val fragment = SiteSearchFragment()
            fragment.site = site
            fragment.keyword = keyword
            return fragment
        }
    }

    /**
     * 返回页面布局 id
     */
    override fun getContentViewId(): Int {
        return R.layout.fragment_site_search
    }

    /**
     * 搜索成功结果回调方法
     * @param url 请求地址
     * @param dataList 小说集合
     */
    override fun searchSuccess(url: String, dataList: List<NovelData>) {
        // With no site, the results are dropped and the loading state is left as it is.
        site?.let {
            view!!.findViewById<ProgressBar>(R.id.pb_loading).visibility = View.GONE
            view!!.findViewById<FrameLayout>(R.id.fl_data_box).visibility = View.VISIBLE

            adapter?.let {
                it.addMoreDatas(dataList)

                val tv_more = view!!.findViewById<TextView>(R.id.tv_more)
                // The "more" link is shown only when the adapter holds more than six items: with 6
                // items it stays invisible, and with 7 it appears. INVISIBLE still keeps its
                // layout space.
                tv_more.visibility = if (it.datas.size > 6) View.VISIBLE else View.INVISIBLE

                //设置无搜索结果提示
                view!!.findViewById<RecyclerView>(R.id.rv_list).checkEmpty(text = getString(R.string.str_search_none_tips))
            }
        }
    }

    /**
     * 初始化页面
     */
    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.rv_list).let {
            // Vertical scrolling is turned off, so the three-column grid never scrolls on its own.
            it.layoutManager = object : GridLayoutManager(context, 3) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }

            // The adapter starts with an empty list, and searchSuccess appends each result list to
            // it.
            adapter = NovelAdapter(context, ArrayList(), true, 6)
            it.adapter = adapter
            adapter!!.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<NovelData> {
                override fun onItemClick(position: Int, data: NovelData) {
                    activity?.startActivity<ReaderActivity>("novel" to data)
                }

                override fun onItemLongClick(position: Int, data: NovelData) {
                }
            })
        }
    }

    /**
     * 解析搜索地址，相对地址基于站点根地址补全
     */
    private fun resolve(baseUrl: String, relation: String): String {
        return try {
            URL(relation).toString()
        } catch (e: MalformedURLException) {
            URL(URL(baseUrl), relation).toString()
        }
    }

    /**
     * 显示数据
     */
    override fun initData() {
        site?.let {
            view!!.findViewById<TextView>(R.id.tv_site_name).text = it.name
            view!!.findViewById<TextView>(R.id.tv_site_url).text = it.rootUrl

            val headers = HashMap<String, String>().apply {
                this["User-Agent"] = it.ua
                this["Referer"] = it.rootUrl
            }

            //请求参数
            val params = HashMap<String, String>()
            // keyword!! throws if no keyword was set.
            params[it.ruleData.novelSearchRule.keywordParamName] = keyword!!

            it.ruleData.novelSearchRule.otherParams?.let {
                // otherParams holds pairs separated by "!!", each written as key:value, so
                // "a:1!!b:2" adds a=1 and b=2. A piece without ':' makes it[1] throw, and a value
                // containing ':' keeps only the text up to the next ':'. A later key overwrites an
                // earlier one, including the keyword parameter.
                for (p in it.split("!!")) {
                    p.split(":").let {
                        params[it[0]] = it[1]
                    }
                }
            }

            //搜索请求
            presenter.search(resolve(it.rootUrl, it.ruleData.novelSearchRule.searchUrl), headers, params, it)
        }
    }

    /**
     * 注册监听器
     */
    override fun registerObservers() {
        view!!.findViewById<TextView>(R.id.tv_more).setOnClickListener(this)
    }

    /**
     * 搜索前的回调方法
     */
    override fun searchStart() {
        view!!.findViewById<ProgressBar>(R.id.pb_loading).visibility = View.VISIBLE
        view!!.findViewById<FrameLayout>(R.id.fl_data_box).visibility = View.GONE
    }

    /**
     * 搜索错误结果回调方法
     */
    override fun searchFail() {
        view!!.findViewById<ProgressBar>(R.id.pb_loading).visibility = View.GONE
        view!!.findViewById<FrameLayout>(R.id.fl_data_box).visibility = View.VISIBLE

        //设置重试提示
        view!!.findViewById<RecyclerView>(R.id.rv_list).checkEmpty(
                text = getString(R.string.str_search_fail_tips)
                , onClickListener = View.OnClickListener {
            // Retrying reruns initData, which sends the whole request again. searchSuccess then
            // appends its results to whatever the adapter already holds.
            initData()
        })
    }

    /**
     * 点击事件监听器
     * @param v 被点击的View实例对象
     */
    override fun onClick(v: View) {
        when (v.id) {
            //更多结果
            R.id.tv_more -> {
                // The keyword and the adapter's full list go to the next screen, not just the
                // first six shown here.
                activity?.startActivity<SearchResultActivity>(
                        "keyword" to keyword, "novel_list" to adapter!!.datas
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        //停止请求
        presenter.cancelReq()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
