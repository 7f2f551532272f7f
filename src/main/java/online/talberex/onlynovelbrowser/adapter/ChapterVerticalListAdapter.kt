/*
 * Binds chapters to single-text rows for the reader's catalog list. A chapter whose content is
 * still null is shown at half opacity.
 */
package online.talberex.onlynovelbrowser.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import online.talberex.onlynovelbrowser.R
import online.talberex.onlynovelbrowser.adapter.base.BaseRecyclerAdapter
import online.talberex.onlynovelbrowser.data.ChapterData

/**
 * The reader's catalog: one row per chapter, greyed until its text has been fetched.
 */
class ChapterVerticalListAdapter(context: Context, datas: MutableList<ChapterData>) : BaseRecyclerAdapter<ChapterData>(context, datas) {

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // The root of item_chapter must itself be a TextView, because onBind casts itemView to
        // one.
        return Holder(mInflater!!.inflate(R.layout.item_chapter, parent, false))
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder?, realPosition: Int, data: ChapterData) {
        val tv = viewHolder!!.itemView as TextView
        tv.text = data.name
        // Example: a chapter not yet fetched has content null and alpha 0.5; once its text is
        // stored, alpha is 1.
        tv.alpha = if (data.content == null) 0.5f else 1f
    }
}
