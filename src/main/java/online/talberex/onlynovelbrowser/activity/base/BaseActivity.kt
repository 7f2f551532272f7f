/*
 * Builds every screen's common frame: an optional toolbar with a back arrow and an optional menu,
 * stacked above the screen's own layout. Subclasses supply the layouts and hook into three setup
 * steps that onCreate calls once the views exist.
 */
package online.talberex.onlynovelbrowser.activity.base

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.LinearLayout
import online.talberex.onlynovelbrowser.R

/**
 * A screen: its toolbar (unless isShowToolBar() is false) above its content, then initView(),
 * initData() and registerObservers(), in that order.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Stays null when isShowToolBar() is false, so the title and icon setters below then do
     * nothing.
     */
    private var mToolbar: Toolbar? = null

    abstract fun getContentViewId(): Int

    /**
     * 0 means no menu, and nothing is inflated into the toolbar.
     */
    open fun getMenuResId(): Int = 0

    open fun getToolbarLayoutResId(): Int = R.layout.view_toolbar_common

    open fun isShowToolBar(): Boolean = true

    open fun initView() {}

    open fun initData() {}

    open fun registerObservers() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isShowToolBar()) {
            // The toolbar layout is inflated into a vertical LinearLayout first, so it sits above
            // the content.
            val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
            layoutInflater.inflate(getToolbarLayoutResId(), root, true)
            layoutInflater.inflate(getContentViewId(), root, true)
            setContentView(root)
            // The toolbar layout must contain a Toolbar with id toolbar, or this lookup fails.
            mToolbar = findViewById<Toolbar>(R.id.toolbar).apply {
                setNavigationIcon(R.drawable.ic_back)
                setNavigationOnClickListener { onBackPressed() }
                if (getMenuResId() != 0) {
                    inflateMenu(getMenuResId())
                    // Toolbar menu clicks go through the activity's usual onOptionsItemSelected,
                    // so subclasses handle them as they would an options menu.
                    setOnMenuItemClickListener { onOptionsItemSelected(it) }
                }
            }
        } else {
            setContentView(getContentViewId())
        }
        initView()
        initData()
        registerObservers()
    }

    fun setNavigationIcon(icon: Drawable?) {
        mToolbar?.navigationIcon = icon
    }

    fun setPageTitle(title: String?) {
        mToolbar?.title = title
    }

    fun setPageTitleRes(resId: Int) = setPageTitle(getString(resId))

    /**
     * Same as setPageTitleRes.
     */
    fun setToolbarTitle(resId: Int) = setPageTitleRes(resId)
}
