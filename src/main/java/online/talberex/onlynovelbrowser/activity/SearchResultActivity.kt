/*
 * Shows a vertical list of novels passed in through the launching intent and opens the reader for
 * a tapped item. initView builds the list with an empty adapter, then initData reads the keyword
 * and novel list from the extras, sets the title and fills the adapter.
 */
package online.talberex.onlynovelbrowser.activity

import android.support.v7.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_list.*
import online.talberex.onlynovelbrowser.R
import online.talberex.onlynovelbrowser.activity.base.ListActivity
import online.talberex.onlynovelbrowser.adapter.NovelAdapter
import online.talberex.onlynovelbrowser.adapter.base.BaseRecyclerAdapter
import online.talberex.onlynovelbrowser.data.NovelData
import org.jetbrains.anko.startActivity

/**
 * 描述：搜索结果界面
 */

class SearchResultActivity : ListActivity() {

    private var mAdapter: NovelAdapter? = null

    override fun initView() {
        super.initView()
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_list.layoutManager = layoutManager
        mAdapter =  NovelAdapter(this, ArrayList())
        rv_list.adapter = mAdapter
        mAdapter!!.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<NovelData>{
            override fun onItemClick(position: Int, data: NovelData) {
                // The tapped NovelData goes to ReaderActivity as the extra "novel".
                startActivity<ReaderActivity>("novel" to data)
            }

            override fun onItemLongClick(position: Int, data: NovelData) {

            }

        })
    }

    override fun initData() {
        val bundle = intent.extras
        if (bundle != null && bundle.containsKey("keyword")) {
            var keyword = bundle.getString("keyword")
            val novelList = bundle.getParcelableArrayList<NovelData>("novel_list")
            // Keywords longer than four characters are cut to four plus an ellipsis, e.g.
            // "abcdefg" becomes "abcd...".
            if(keyword.length > 4){
                keyword = keyword.substring(0, 4) + "..."
            }
            // The title joins the first novel's site name with the keyword, so novel_list must be
            // non-empty: first() throws on an empty list.
            setPageTitle(String.format(getString(R.string.template_search_result_title), novelList.first().sourceSite.name + keyword))
            mAdapter?.addMoreDatas(novelList)
        }
    }
}
