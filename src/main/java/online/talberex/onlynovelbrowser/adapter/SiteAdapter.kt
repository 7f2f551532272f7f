/*
 * Shows each site as a cell with its name and root url. It builds on the shared recycler adapter,
 * which supplies the inflater and the item clicks.
 */
package online.talberex.onlynovelbrowser.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import online.talberex.onlynovelbrowser.R
import online.talberex.onlynovelbrowser.adapter.base.BaseRecyclerAdapter
import online.talberex.onlynovelbrowser.data.SiteData

class SiteAdapter(context: Context, datas: MutableList<SiteData>) : BaseRecyclerAdapter<SiteData>(context, datas) {

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // item_site must hold tv_site_name and tv_site_url, which onBind looks up in each row.
        return Holder(mInflater!!.inflate(R.layout.item_site, parent, false))
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder?, realPosition: Int, data: SiteData) {
        // The name and the root url are copied into the row as they are, without formatting.
        viewHolder!!.itemView.findViewById<TextView>(R.id.tv_site_name).text = data.name
        viewHolder.itemView.findViewById<TextView>(R.id.tv_site_url).text = data.rootUrl
    }
}
