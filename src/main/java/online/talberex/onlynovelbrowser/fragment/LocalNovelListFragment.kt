/*
 * Lists the stored novels of one state, taken from the database's live query for that state.
 * Opening a novel first loads its site on a background thread, then starts the reader with the
 * novel as the "novel" extra.
 */
package online.talberex.onlynovelbrowser.fragment

import android.arch.lifecycle.Observer
import android.support.v7.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_list.*
import online.talberex.onlynovelbrowser.R
import online.talberex.onlynovelbrowser.activity.ReaderActivity
import online.talberex.onlynovelbrowser.adapter.NovelAdapter
import online.talberex.onlynovelbrowser.adapter.base.BaseRecyclerAdapter
import online.talberex.onlynovelbrowser.constant.NovelState
import online.talberex.onlynovelbrowser.data.NovelData
import online.talberex.onlynovelbrowser.db.DBManager
import online.talberex.onlynovelbrowser.fragment.base.BaseFragment
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

/**
 * The stored novels of one state (the bookshelf shows the collected ones), kept up to date by the
 * database's live query. A novel opens in the reader.
 */
class LocalNovelListFragment : BaseFragment() {

    companion object {
        /**
         * The state lives only in a field set here; it is not put in the fragment's arguments.
         */
        fun newInstance(state: NovelState): LocalNovelListFragment {
            val fragment = LocalNovelListFragment()
            fragment.state = state
            return fragment
        }
    }

    /**
     * COLLECT is the state used when newInstance is not called.
     */
    private var state = NovelState.COLLECT
    private var adapter: NovelAdapter? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_list
    }

    override fun initView() {
        rv_list.layoutManager = LinearLayoutManager(context)
        // Starts empty; rows arrive from the live query in initData.
        adapter = NovelAdapter(context, ArrayList())
        rv_list.adapter = adapter
        adapter!!.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<NovelData> {
            override fun onItemClick(position: Int, data: NovelData) {
                // A stored novel does not carry its site; the reader needs it.
                doAsync {
                    // Room refuses queries on the main thread, so the site is looked up inside
                    // doAsync.
                    data.sourceSite = DBManager.instance.mAppDb.siteDao().queryById(data.sourceSiteId)
                    // If the fragment has lost its activity by the time the lookup ends, nothing
                    // is started.
                    uiThread { activity?.startActivity<ReaderActivity>("novel" to data) }
                }
            }

            override fun onItemLongClick(position: Int, data: NovelData) {
            }
        })
    }

    override fun initData() {
        val dao = DBManager.instance.mAppDb.novelDao()
        // NovelStateSwitchMap.CASES gives a case number for the state's ordinal. Case 1 reads
        // state 0, case 2 reads state -1, and anything else reads state 1.
        val liveData = when (NovelStateSwitchMap.CASES[state.ordinal]) {
            1 -> dao.getLiveNovelsStateZero()
            2 -> dao.getLiveNovelsStateNegative()
            else -> dao.getLiveNovelsStateOne()
        }
        // Tied to this fragment's lifecycle. Each new list replaces the adapter's rows completely,
        // so deleted novels disappear too.
        liveData.observe(this, Observer { novels ->
            adapter?.apply {
                clear()
                addMoreDatas(novels)
            }
        })
    }
}
