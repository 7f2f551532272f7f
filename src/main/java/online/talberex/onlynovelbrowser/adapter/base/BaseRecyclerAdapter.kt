/*
 * Adapts a mutable list to a RecyclerView that can also show one header view at adapter position 0
 * and one footer view at the last position. Subclasses build and bind normal rows through onCreate
 * and onBind. The base class maps between adapter positions and list indices using headerCount.
 * Each mutation method edits mDatas first and then sends the matching notify call, offset by the
 * header. A click listener set with setOnItemClickListener is attached to rows as they are bound.
 */
package online.talberex.onlynovelbrowser.adapter.base

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseRecyclerAdapter<T>(mContext: Context, var mDatas: MutableList<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mHeaderView: View? = null
    private var mFooterView: View? = null
    private var mListener: OnItemClickListener<T>? = null
    protected var mInflater: LayoutInflater? = null

    init {
        mInflater = LayoutInflater.from(mContext)
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_NORMAL = 1
        const val TYPE_FOOTER = 2
    }

    /**
     * Adds one slot each for a header and a footer, so 5 items with both views give 7.
     */
    override fun getItemCount(): Int {
        var size = mDatas.size
        if (mHeaderView != null) {
            size++
        }
        return if (mFooterView != null) {
            size + 1
        } else size
    }

    abstract fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder

    /**
     * Header and footer rows bind nothing. A normal row looks up its list index, and click
     * handlers are attached only if a listener is already set when the row is bound.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        if (getItemViewType(position) == TYPE_HEADER) {
            return
        }
        if (getItemViewType(position) == TYPE_FOOTER) {
            return
        }
        val realPosition = getRealPosition(viewHolder)
        val data = mDatas[realPosition]
        onBind(viewHolder, realPosition, data)
        if (mListener != null) {
            viewHolder.itemView?.setOnClickListener {
                if (getItemViewType(position) == TYPE_HEADER) {
                    return@setOnClickListener
                }
                if (getItemViewType(position) == TYPE_FOOTER) {
                    return@setOnClickListener
                }
                mListener?.onItemClick(realPosition, data)
            }
            viewHolder.itemView?.setOnLongClickListener {
                if (getItemViewType(position) == TYPE_HEADER) {
                } else if (getItemViewType(position) == TYPE_FOOTER) {
                } else {
                    mListener?.onItemLongClick(realPosition, data)
                }
                // Returning false leaves the long press unconsumed.
                false
            }
        }
    }

    abstract fun onBind(viewHolder: RecyclerView.ViewHolder?, realPosition: Int, data: T)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        // In a grid, the header fills every span of its row and every other position takes one
        // span, including the footer.
        if (layoutManager is GridLayoutManager) {
            // The header spans the whole row
            layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (getItemViewType(position) == TYPE_HEADER) layoutManager.spanCount else 1
                }
            })
        }
    }

    /**
     * Reading this property with no header set throws a NullPointerException. Setting it first
     * removes any existing header, notifying removal at 0, and then notifies an insertion at 0
     * only for a non-null view.
     */
    var headerView: View?
        get() {
            return mHeaderView!!
        }
        set(view) {
            removeHeaderView()
            mHeaderView = view
            if (view != null) notifyItemInserted(0)
        }

    /**
     * position is a list index. The range-changed call rebinds every row from the insert point to
     * the end, because each of those rows has shifted. Example: with a header, inserting at 2 into
     * 4 items inserts adapter position 3 and changes 3 rows starting at 3.
     */
    fun addItem(position: Int, model: T) {
        mDatas.add(position, model)
        notifyItemInserted(headerCount + position)
        notifyItemRangeChanged(headerCount + position, mDatas.size - position)
    }

    /**
     * Reading this property with no footer throws. Setting it notifies an insertion at the slot
     * just after the last item.
     */
    var footerView: View?
        get() {
            return mFooterView!!
        }
        set(view) {
            mFooterView = view
            notifyItemInserted(headerCount + mDatas.size)
        }

    /**
     * Header and footer views are wrapped as they are in a plain Holder; every other view type
     * comes from the subclass.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return Holder(mHeaderView!!)
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return Holder(mFooterView!!)
        }
        return onCreate(parent, viewType)
    }

    /**
     * The header check runs first, so with a header and no items the only position is the header.
     * Example: a header, 3 items and a footer give 5 positions, with the footer at 4.
     */
    override fun getItemViewType(position: Int): Int {
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER
        }
        return if (mFooterView != null && position == itemCount - 1) {
            TYPE_FOOTER
        } else TYPE_NORMAL
    }

    fun addFirstItem(model: T) {
        addItem(0, model)
    }

    /**
     * Appends after the existing items, and null or empty input changes nothing.
     */
    fun addMoreDatas(datas: List<T>?) {
        if (datas == null) {
            return
        }
        if (datas.isEmpty()) {
            return
        }
        val size = mDatas.size
        mDatas.addAll(size, datas)
        notifyItemRangeInserted(size + headerCount, datas.size)
    }

    fun removeItem(position: Int) {
        mDatas.removeAt(position)
        notifyItemRemoved(headerCount + position)
        notifyItemRangeChanged(headerCount + position, mDatas.size - position)
    }

    fun setItemByLocation(location: Int, newModel: T) {
        mDatas.set(location, newModel)
        notifyItemChanged(location + headerCount)
    }

    /**
     * In a staggered grid, the view at layout position 0 spans all columns. That is the header
     * when one is set.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val lp = holder.itemView?.layoutParams
        if (lp != null
                && lp is StaggeredGridLayoutManager.LayoutParams
                && holder.layoutPosition == 0) {
            lp.isFullSpan = true
        }
    }

    fun addLastItem(model: T) {
        if (model == null) {
            return
        }
        addItem(mDatas.size, model)
    }

    open class Holder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView)
    }

    fun removeHeaderView() {
        if (mHeaderView != null) {
            mHeaderView = null
            notifyItemRemoved(0)
        }
    }

    /**
     * Converts the holder's layout position to a list index by subtracting the header slot.
     */
    fun getRealPosition(holder: RecyclerView.ViewHolder): Int {
        val position = holder.layoutPosition
        return if (mHeaderView == null) position else position - 1
    }

    fun removeFooterView() {
        if (mFooterView != null) {
            mFooterView = null
            notifyItemRemoved(headerCount + mDatas.size)
        }
    }

    val headerCount: Int
        get() {
            return if (mHeaderView == null) 0 else 1
        }

    val footerCount: Int
        get() {
            return if (mFooterView == null) 0 else 1
        }

    /**
     * The header and footer stay; only the items are dropped before a full refresh.
     */
    fun clear() {
        mDatas.clear()
        notifyDataSetChanged()
    }

    fun hasHeader(): Boolean {
        return mHeaderView != null
    }

    fun hasFooter(): Boolean {
        return mFooterView != null
    }

    /**
     * Returns mDatas itself, so changes made through it bypass the notify calls.
     */
    val datas: List<T>
        get() {
            return mDatas
        }

    interface OnItemClickListener<in T> {
        fun onItemClick(position: Int, data: T)
        fun onItemLongClick(position: Int, data: T)
    }

    /**
     * If the model is absent, indexOf gives -1 and removeAt throws IndexOutOfBoundsException.
     */
    fun removeItem(model: T) {
        removeItem(mDatas.indexOf(model))
    }

    fun setItem(oldModel: T, newModel: T) {
        setItemByLocation(mDatas.indexOf(oldModel), newModel)
    }

    fun setOnItemClickListener(li: OnItemClickListener<T>) {
        mListener = li
    }

    fun addNewDatas(datas: List<T>?) {
        if (datas == null) {
            return
        }
        if (datas.isEmpty()) {
            return
        }
        // Prepends at list index 0 and rebinds every item row, since all of them have shifted.
        val position = 0
        mDatas.addAll(position, datas)
        notifyItemRangeInserted(headerCount + position, datas.size)
        notifyItemRangeChanged(headerCount + position, mDatas.size - position)
    }

    /**
     * Dispatches null and empty checks to the helpers, prepending when toFront is true and
     * appending otherwise.
     */
    fun addDatas(datas: List<T>?, toFront: Boolean = false) {
        if (datas == null) {
            return
        }
        if (datas.isEmpty()) {
            return
        }
        if (toFront) {
            addNewDatas(datas)
        } else {
            addMoreDatas(datas)
        }
    }
}
