/*
 * Gives every fragment the same layout and setup flow. The view is inflated from
 * getContentViewId(), and once it exists three setup steps run in a fixed order.
 */
package online.talberex.onlynovelbrowser.fragment.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A page: its view from getContentViewId(), then initView(), initData() and registerObservers().
 */
abstract class BaseFragment : Fragment() {

    abstract fun getContentViewId(): Int

    open fun initView() {}

    open fun initData() {}

    open fun registerObservers() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Not attached here, because the fragment manager adds the returned view to the container
        // itself.
        return inflater.inflate(getContentViewId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only once the view exists, so subclasses can reach views such as rv_list from here
        // on.
        initView()
        initData()
        registerObservers()
    }
}
