/*
 * Runs the app's main screen, where a ViewPager of three fragments is kept in step with a bottom
 * navigation bar and an update check runs. Picking a tab moves the pager, and paging selects the
 * tab and sets the toolbar title, so the two controls mirror each other. registerObservers binds
 * DownloadService and, outside the google channel, asks VersionPresenter for an update. A reported
 * update opens a dialog that installs an APK already on disk or downloads one through the bound
 * service. onDestroy unbinds the service and cancels the presenter request.
 */
package online.talberex.onlynovelbrowser.activity

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.view.MenuItem
import android.widget.Toast

import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_index.*

import online.talberex.onlynovelbrowser.R
import online.talberex.onlynovelbrowser.activity.base.BaseActivity
import online.talberex.onlynovelbrowser.adapter.base.BaseFragmentPagerAdapter
import online.talberex.onlynovelbrowser.constant.NovelState
import online.talberex.onlynovelbrowser.data.VersionData
import online.talberex.onlynovelbrowser.fragment.LocalNovelListFragment
import online.talberex.onlynovelbrowser.fragment.SettingFragment
import online.talberex.onlynovelbrowser.fragment.SiteGridListFragment
import online.talberex.onlynovelbrowser.net.download.DownloadCallback
import online.talberex.onlynovelbrowser.presenter.VersionContract
import online.talberex.onlynovelbrowser.presenter.VersionPresenter
import online.talberex.onlynovelbrowser.service.DownloadService
import online.talberex.onlynovelbrowser.util.ConfigUtil
import online.talberex.onlynovelbrowser.util.FileUtil
import online.talberex.onlynovelbrowser.util2.installApk
import online.talberex.onlynovelbrowser.util2.isApkFile
import online.talberex.onlynovelbrowser.view.DensityUtil

import org.jetbrains.anko.startActivity

class IndexActivity : BaseActivity(), ViewPager.OnPageChangeListener, BottomNavigationBar.OnTabSelectedListener, VersionContract.View {

    /**
     * The presenter gets this activity as its View, so its results come back through the
     * onCheckUpdate callbacks below.
     */
    private val versionPresenter = VersionPresenter(this)
    /**
     * Pages are kept in tab order: index n here must match item n of the bottom bar and the
     * position switch in onPageSelected.
     */
    private val fragmentList = ArrayList<Fragment>()
    /**
     * Stays null until onServiceConnected runs after the bindService call in registerObservers.
     */
    private var downloadService: DownloadService? = null
    private val downloadServiceConn = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {

        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The cast assumes the bound binder is a DownloadService.DownloadBinder.
            val binder = service as DownloadService.DownloadBinder
            downloadService = binder.getService()
        }

    }

    override fun onTabSelected(position: Int) {
        // Tab position maps one to one to the pager page; the page change then calls
        // onPageSelected, which selects the same tab again.
        vp_tab.setCurrentItem(position)
    }

    override fun onTabUnselected(position: Int) {

    }

    override fun onTabReselected(position: Int) {

    }

    override fun getContentViewId(): Int {
        return R.layout.activity_index
    }

    override fun getMenuResId(): Int {
        return R.menu.menu_index
    }

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
        setNavigationIcon(null)
        setToolbarTitle(R.string.str_tab_websites)
        fragmentList.add(SiteGridListFragment.newInstance())
        fragmentList.add(LocalNovelListFragment.newInstance(NovelState.COLLECT))
        fragmentList.add(SettingFragment.newInstance())
        vp_tab.pageMargin = DensityUtil.dp2px(this, 5f)
        // With three pages and a limit of 3, no page is torn down when switching tabs.
        vp_tab.offscreenPageLimit = 3
        val adapter = BaseFragmentPagerAdapter(supportFragmentManager, fragmentList)
        vp_tab.adapter = adapter
        vp_tab.addOnPageChangeListener(this)

        // bottom tab bar style and colours
        bnb_tab.setMode(BottomNavigationBar.MODE_FIXED_NO_TITLE)
        bnb_tab.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
        bnb_tab.setBarBackgroundColor(R.color.color_white)
        bnb_tab.setActiveColor(R.color.colorAccent)
        bnb_tab.setInActiveColor(R.color.color_bnb_inactive_color)
        // Titles are empty because the bar uses no-title mode; items are added in the same order
        // as fragmentList.
        bnb_tab.addItem(BottomNavigationItem(R.drawable.ic_tab_navi, ""))
                .addItem(BottomNavigationItem(R.drawable.ic_tab_favorite, ""))
                .addItem(BottomNavigationItem(R.drawable.ic_tab_setting, "")).initialise()
        bnb_tab.setTabSelectedListener(this)
    }

    override fun registerObservers() {
        super.registerObservers()
        bindService(Intent(this@IndexActivity, DownloadService::class.java), downloadServiceConn, Context.BIND_AUTO_CREATE)
        // The update check is skipped when the build channel is google.
        if("google" != ConfigUtil.getChannel()) {
            checkUpdate()
        }
    }

    fun checkUpdate() {
        versionPresenter.checkUpdate()
    }

    override fun onCheckUpdateStart() {

    }

    override fun onCheckUpdateFail(state: Int, msg: String) {
        // Only state -3001 is shown to the user; any other failure stays silent.
        if(-3001 == state) {
            Toast.makeText(this@IndexActivity, R.string.str_current_version_new, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCheckUpdateSuccess(versionData: VersionData) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.str_find_new_version)
        builder.setMessage(versionData.update_info)
        // When update_type is 1 the dialog has no cancel button and back cannot dismiss it; any
        // other value adds a cancel button.
        if (versionData.update_type == 1) {
            builder.setCancelable(false)
        } else {
            builder.setNegativeButton(R.string.str_cancel, null)
        }
        builder.setPositiveButton(R.string.str_update_right_now, object : DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // Both paths use the same id made from the download URL. The download lands at
                // cachePath and is renamed to the prefixed installFile path, so with id X it goes
                // from dir/X.apk to dir/SSSX.apk.
                val cachePath = FileUtil.mAppFileDir + DensityUtil.createId(versionData.download_url, true) + ".apk"
                val installFile = File(FileUtil.mAppFileDir + "SSS" + DensityUtil.createId(versionData.download_url, true) + ".apk")
                // The prefixed file appears only after a download passed isApkFile, so it is
                // installed at once without downloading again.
                if(installFile.exists()) {
                    installFile.installApk(this@IndexActivity)
                } else {
                    downloadService!!.download(versionData.download_url, cachePath, object : DownloadCallback {
                        override fun onDownloadStart() {
                            Toast.makeText(this@IndexActivity, R.string.str_download_background, Toast.LENGTH_LONG).show()
                        }

                        override fun onDownloadSuccess(file: File) {
                            // Only a file that passes isApkFile is renamed and installed;
                            // otherwise the downloaded file is left at cachePath.
                            if (file.isApkFile()) {
                                file.renameTo(installFile)
                                installFile.installApk(this@IndexActivity)
                            }
                        }

                        override fun onDownloadFail() {

                        }
                    })
                }
            }
        })
        builder.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinding pairs with the bindService call in registerObservers, and the pending version
        // request is cancelled along with it.
        unbindService(downloadServiceConn)
        versionPresenter.cancelReq()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Search opens SearchActivity, then every item still falls through to the base handler.
        when(item!!.itemId) {
            R.id.menu_search -> {
                this.startActivity<SearchActivity>()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Runs for swipes and for tab taps alike, so the bar and title follow the page; positions
        // outside 0 to 2 leave the title unchanged.
        bnb_tab.selectTab(position)
        when(position) {
            0 -> setToolbarTitle(R.string.str_tab_websites)
            1 -> setToolbarTitle(R.string.str_tab_book_shelf)
            2 -> setToolbarTitle(R.string.str_tab_setting)
        }
    }

}
