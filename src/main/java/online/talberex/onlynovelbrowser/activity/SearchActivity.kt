/*
 * Runs a search screen. It shows saved search history as tappable entries, and on search it runs
 * the typed key against every stored site by giving each site its own SiteSearchFragment in a
 * fresh container. The search button's tag switches between "search" and "cancel" as the field
 * fills or empties, and onClick acts on that tag. Database reads and writes run in doAsync blocks,
 * and view changes happen back in uiThread.
 */
package online.talberex.onlynovelbrowser.activity

import android.content.Context
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_site_search.*
import kotlinx.android.synthetic.main.view_toolbar_search.*
import online.talberex.onlynovelbrowser.R
import online.talberex.onlynovelbrowser.activity.base.BaseActivity
import online.talberex.onlynovelbrowser.data.SearchHistoryData
import online.talberex.onlynovelbrowser.db.DBManager
import online.talberex.onlynovelbrowser.fragment.SiteSearchFragment
import online.talberex.onlynovelbrowser.util.AnalyticsUtil
import online.talberex.onlynovelbrowser.view.DensityUtil
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class SearchActivity : BaseActivity(), View.OnClickListener {

    override fun getToolbarLayoutResId(): Int {
        return R.layout.view_toolbar_search
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_site_search
    }

    /**
     * The text watcher registered here is the only thing that changes tv_search's tag after
     * startup, so onClick's choice between searching and finishing depends on it.
     */
    override fun registerObservers() {
        super.registerObservers()

        tv_search.setOnClickListener(this)

        // the search button acts as cancel while the key is empty
        et_search_key.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(s.toString())) {
                    tv_search.tag = "search"
                    tv_search.text = resources.getString(R.string.str_search)
                } else {
                    tv_search.tag = "cancel"
                    tv_search.text = resources.getString(R.string.str_cancel)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun initView() {
        super.initView()

        // The watcher only fires on edits, so this initial tag has to match the field being empty
        // when the screen opens.
        tv_search.tag = "cancel"

        doAsync {
            val searchHistoryDataList = DBManager.instance.mAppDb.searchHistoryDao().queryAll()

            uiThread {
                // The list is rebuilt from scratch: a header row first, then the history entries.
                fll_search_history.removeAllViews()
                addSearchHistoryItem(true, getString(R.string.str_search_history))
                // The range runs from 0 to min(30, size-1), so the list holds at most 31 entries.
                // With 50 rows the range is 0..30, giving 31 entries. With 5 rows it is 0..4,
                // giving all 5. With no rows it is 0..-1, which is empty, so only the header
                // appears.
                for (item in searchHistoryDataList.slice(0..Math.min(30, searchHistoryDataList.size - 1))) {
                    addSearchHistoryItem(false, item.text, View.OnClickListener {
                        // setText also triggers the watcher, so the tag becomes "search" before
                        // toSearch runs.
                        et_search_key.setText(item.text)
                        et_search_key.setSelection(item.text.length)
                        toSearch()
                    })
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view throws here. Any tag other than the two strings does nothing.
        if (v!!.id == R.id.tv_search) {
            val tag = tv_search.tag
            if ("search" == tag) {
                toSearch()
            } else if ("cancel" == tag) {
                finish()
            }
        }
    }

    /**
     * Hides the history and the keyboard, logs the key, then rebuilds the results area with one
     * fragment per site. The history write runs separately.
     */
    private fun toSearch() {
        fll_search_history.visibility = View.GONE
        // Results of a previous search are cleared before new containers are added.
        ll_search_box.removeAllViews()

        val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        im.hideSoftInputFromWindow(et_search_key.windowToken, 0)

        val key = et_search_key.text.toString()
        AnalyticsUtil.logEvent(AnalyticsUtil.type_search, Bundle().apply {
            putString("关键字", key)
        })
        // The site query and the history insert run as separate background tasks, so neither waits
        // on the other.
        doAsync {

            val siteList = DBManager.instance.mAppDb.siteDao().queryAll().toMutableList()

            uiThread {

                val ft = supportFragmentManager.beginTransaction()
                // The fragments of an earlier search lost their containers above; they go too.
                supportFragmentManager.fragments.forEach { ft.remove(it) }
                siteList.forEach {
                    // Each site gets its own generated id so every fragment lands in a distinct
                    // container. The container is added to ll_search_box before commit, so the id
                    // can be found when the transaction runs.
                    val id = View.generateViewId()
                    val container = FrameLayout(this@SearchActivity).apply {
                        this.id = id
                    }
                    ll_search_box.addView(container)
                    ft.add(id, SiteSearchFragment.newInstance(it, key))
                }
                ft.commit()
            }
        }

        doAsync {
            DBManager.instance.mAppDb.searchHistoryDao().let {
                // The row id comes from DensityUtil.createId(key, true), and the text is the raw
                // key. The displayed history is not refreshed after this insert.
                val item = SearchHistoryData(DensityUtil.createId(key, true), key)
                it.insert(item)
            }
        }

    }

    /**
     * The header row (isTag true) gets only larger text and no listener. History entries get
     * padding, a background and the click listener.
     */
    private fun addSearchHistoryItem(isTag: Boolean, textStr: String?, clickListener: View.OnClickListener? = null) {
        val item = TextView(this)
        item.maxLines = 1
        item.text = textStr
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        item.layoutParams = lp
        if (isTag) {
            item.setTextColor(ActivityCompat.getColor(item.context, R.color.color_common_text))
            item.textSize = 16f
        } else {
            item.setTextColor(ActivityCompat.getColor(item.context, R.color.color_white))
            item.textSize = 14f
            item.setPadding(
                DensityUtil.dp2px(this, 5f),
                DensityUtil.dp2px(this, 2f),
                DensityUtil.dp2px(this, 5f),
                DensityUtil.dp2px(this, 2f))
            item.setBackgroundResource(R.drawable.bg_search_history_item)
            item.setOnClickListener(clickListener)
        }
        fll_search_history.addChild(item)
    }
}
