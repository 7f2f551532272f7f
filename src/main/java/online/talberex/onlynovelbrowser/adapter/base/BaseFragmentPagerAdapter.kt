/*
 * Serves a fixed list of fragments to a pager, one page per fragment, in list order.
 */
package online.talberex.onlynovelbrowser.adapter.base

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class BaseFragmentPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {

    /**
     * Returns the same fragment instance each time, so the list must not be changed after the
     * pager uses it.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
