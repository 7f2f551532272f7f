/*
 * Two view helpers. checkEmpty adds a placeholder to a RecyclerView's parent when its adapter has
 * no items, and removes it otherwise, finding it by the tag "emptyView". setTabClickable reaches a
 * BottomNavigationBar's private tab container through reflection, then dims and disables every tab
 * or restores them.
 */
package online.talberex.onlynovelbrowser.util2

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import online.talberex.onlynovelbrowser.R

/***********
 *
 * RecyclerViewEmptyExtensions
 */
fun RecyclerView.checkEmpty(imageResId: Int = R.drawable.ic_cry, text: String, onClickListener: View.OnClickListener? = null) {

    // A null adapter takes the else branch, so any existing placeholder is removed.
    if (this.adapter != null && this@checkEmpty.adapter!!.itemCount == 0) {
        val emptyLayout = this.parent as? ViewGroup
        if (emptyLayout != null) {
            // This tag lookup keeps repeated calls to at most one placeholder per parent.
            if (emptyLayout.findViewWithTag<View>("emptyView") != null) {
                return
            }
            val emptyView = LayoutInflater.from(this@checkEmpty.context).inflate(R.layout.view_list_empty_common, null)
            emptyView.tag = "emptyView"
            emptyView.findViewById<ImageView>(R.id.iv_icon).setImageResource(imageResId)
            emptyView.findViewById<TextView>(R.id.tv_msg).text = text
            emptyLayout.addView(emptyView)

            // The params are read only after addView, because inflating with a null root leaves
            // them unset until the parent supplies defaults.
            val layoutParams = emptyView.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            emptyView.layoutParams = layoutParams
            onClickListener?.let { emptyView.setOnClickListener(it) }
        }
    } else {
        val emptyLayout = this.parent as? ViewGroup
        if (emptyLayout != null) {
            val childView = emptyLayout.findViewWithTag<View>("emptyView")
            if (childView != null) {
                emptyLayout.removeView(childView)
            }
        }
    }
}




// 反射获取底部标签容器
fun BottomNavigationBar.setTabClickable(clickable: Boolean) {
  // This relies on the library's private field name, and getDeclaredField throws
  // NoSuchFieldException if that field does not exist.
  val tabContainerField = BottomNavigationBar::class.java.getDeclaredField("mTabContainer")
  tabContainerField.isAccessible=true
  val tabLayout=tabContainerField.get(this) as ViewGroup
  for (i in 0 until tabLayout.childCount)
  {
      tabLayout.getChildAt(i).alpha=if(clickable)1.0f else 0.5f
      tabLayout.getChildAt(i).isClickable=clickable
  }
    tabContainerField.isAccessible=false

}
