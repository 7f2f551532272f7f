package online.talberex.onlynovelbrowser.activity.base

import online.talberex.onlynovelbrowser.R

/**
 * A screen holding one list, rv_list.
 */
abstract class ListActivity : BaseActivity() {
    override fun getContentViewId(): Int = R.layout.activity_list
}
