package online.talberex.onlynovelbrowser.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import online.talberex.onlynovelbrowser.R
import online.talberex.onlynovelbrowser.adapter.base.BaseRecyclerAdapter
import online.talberex.onlynovelbrowser.data.NovelData

/**
 * Novels as grid cells (name under the cover) or as list rows (with the author). With max > 0 at most
 * max novels show, while datas keeps them all.
 */
class NovelAdapter(context: Context?, datas: MutableList<NovelData>, private val isGrid: Boolean = false, private val max: Int = 0) :
    BaseRecyclerAdapter<NovelData>(context!!, datas) {

    override fun getItemCount(): Int {
        return if (max > 0) Math.min(super.getItemCount(), max) else super.getItemCount()
    }

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return Holder(mInflater!!.inflate(if (isGrid) R.layout.item_novel_grid else R.layout.item_novel_list, parent, false))
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder?, realPosition: Int, data: NovelData) {
        val itemView = viewHolder!!.itemView
        itemView.findViewById<TextView>(R.id.tv_name).text = data.name
        if (!isGrid) {
            itemView.findViewById<TextView>(R.id.tv_author).text = data.author
        }
    }
}
