/*
 * Builds the settings screen: each row cell holds a key label and a value text, filled in
 * initView, and registerObservers makes this fragment the click listener for four rows. onClick
 * dispatches on the tapped row's id, either delegating the update check to the host activity,
 * clearing stored data on a background thread, launching an external intent or opening a page in
 * WebActivity.
 */
package online.talberex.onlynovelbrowser.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import kotlinx.android.synthetic.main.fragment_setting.*
import online.talberex.onlynovelbrowser.R
import online.talberex.onlynovelbrowser.activity.IndexActivity
import online.talberex.onlynovelbrowser.activity.WebActivity
import online.talberex.onlynovelbrowser.db.DBManager
import online.talberex.onlynovelbrowser.fragment.base.BaseFragment
import online.talberex.onlynovelbrowser.util.ConfigUtil
import online.talberex.onlynovelbrowser.view.DensityUtil
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread

class SettingFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * Takes no arguments, so the fragment needs no bundle.
         */
        fun newInstance(): SettingFragment {
            return SettingFragment()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_setting
    }

    /**
     * Every row's key gets a label and its value is cleared, except the version row, which shows
     * the version name and drops its value's compound drawables; that row also gets no click
     * listener.
     */
    override fun initView() {
        super.initView()

        cell_version.findViewById<TextView>(R.id.key).text = getString(R.string.str_current_version)
        cell_check_update.findViewById<TextView>(R.id.key).text = getString(R.string.str_check_update)
        cell_clear_cache.findViewById<TextView>(R.id.key).text = getString(R.string.str_clear_cache)
        cell_join_qq_group.findViewById<TextView>(R.id.key).text = getString(R.string.str_join_qq_group)
        cell_disclaimer.findViewById<TextView>(R.id.key).text = getString(R.string.str_disclaimer)

        cell_version.findViewById<TextView>(R.id.value).setCompoundDrawables(null, null, null, null)
        cell_version.findViewById<TextView>(R.id.value).text = DensityUtil.getVersionName(context)
        cell_check_update.findViewById<TextView>(R.id.value).text = null
        cell_clear_cache.findViewById<TextView>(R.id.value).text = null
        cell_join_qq_group.findViewById<TextView>(R.id.value).text = null
        cell_disclaimer.findViewById<TextView>(R.id.value).text = null

        // The update check entry is hidden in the "google" channel
        if ("google" == ConfigUtil.getChannel()) {
            cell_check_update.visibility = View.GONE
        }


    }

    override fun registerObservers() {
        super.registerObservers()

        cell_check_update.setOnClickListener(this)
        cell_clear_cache.setOnClickListener(this)
        cell_join_qq_group.setOnClickListener(this)
        cell_disclaimer.setOnClickListener(this)

    }

    override fun onClick(v: View?) {

        // Only the four rows registered in registerObservers reach here; any other id falls
        // through with no action.
        when (v!!.id) {

            R.id.cell_check_update -> {

                (activity as IndexActivity).checkUpdate()
            }

            R.id.cell_clear_cache -> {

                // Both deletions run off the main thread, novels first via deleteNovelsNotStateOne
                // and then all search history; the toast is posted back on the UI thread and is
                // skipped if the fragment has lost its activity by then.
                doAsync {
                    DBManager.instance.mAppDb.novelDao().deleteNovelsNotStateOne()
                    DBManager.instance.mAppDb.searchHistoryDao().deleteAll()
                    uiThread {
                        activity?.apply {
                            toast(R.string.str_ojbk)
                        }
                    }
                }

            }

            R.id.cell_join_qq_group -> {
                val intent = Intent()
                // The intent carries only a data URI, so a matching installed app must resolve it;
                // otherwise startActivity throws and the empty catch turns the tap into a no-op.
                intent.data = Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_GROUP_KEY")
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    // 未安装手Q或安装的版本不支持
                }
            }

            R.id.cell_disclaimer -> {
                activity?.apply {
                    // Inside apply, this is the activity, so the title is read through the
                    // fragment's resources.
                    startActivity<WebActivity>(
                            "url" to "https://static.example/protocol/disclaimer.html",
                            "name" to this@SettingFragment.resources.getString(R.string.str_disclaimer)
                    )
                }
            }
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()

    }


}
