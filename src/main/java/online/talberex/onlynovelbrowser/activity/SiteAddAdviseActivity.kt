/*
 * Collects a site name, URL and remark from the user, records them as an analytics event and then
 * shows a follow-up dialog. The submit button is wired in registerObservers. onClick checks the
 * fields, logs the event and, after a delay, offers two buttons. Both buttons finish the screen,
 * and the positive one first tries to open an external link.
 */
package online.talberex.onlynovelbrowser.activity

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import kotlinx.android.synthetic.main.activity_site_add_advise.*
import online.talberex.onlynovelbrowser.R
import online.talberex.onlynovelbrowser.activity.base.BaseActivity
import online.talberex.onlynovelbrowser.util.AnalyticsUtil

/**
 * 描述：网站收录建议
 */
class SiteAddAdviseActivity : BaseActivity(), View.OnClickListener {

    override fun getContentViewId(): Int {
        return R.layout.activity_site_add_advise
    }

    override fun registerObservers() {
        super.registerObservers()
        btn_submit.setOnClickListener(this)
    }

    override fun initView() {
        super.initView()
        setPageTitleRes(R.string.str_want_to_add_website)
    }

    override fun onClick(v: View?) {
        if (v!!.id == R.id.btn_submit) {
            val website = tv_site_name.text.toString()
            val url = tv_site_url.text.toString()
            val remark = tv_remark.text.toString()
            // Name and URL are required and the remark may be left blank. If either required field
            // is missing, a toast is shown and nothing is logged.
            if(TextUtils.isEmpty(website) || TextUtils.isEmpty(url)){
                Toast.makeText(this, R.string.str_info_complete_tips, Toast.LENGTH_SHORT).show()
                return
            }

            val params = Bundle()
            params.putString("网站名", website)
            params.putString("网站url", url)
            params.putString("其他", remark)

            AnalyticsUtil.logEvent(AnalyticsUtil.type_website_add_advise, params)

            // The dialog opens 500 ms after logging, unless the screen is finishing by then.
            // Handler() binds to the looper of the thread running onClick, which is the UI thread.
            Handler().postDelayed({
                if (isFinishing) return@postDelayed
                val builder = AlertDialog.Builder(this@SiteAddAdviseActivity)
                // The dialog cannot be cancelled, so it can only be left through one of its two
                // buttons, and each of them finishes the activity.
                builder.setCancelable(false)
                builder.setMessage(getString(R.string.str_site_add_advise_success_tips))
                builder.setNegativeButton(getString(R.string.str_no), {
                    _, _ ->
                    finish()
                })
                builder.setPositiveButton(getString(R.string.str_join), {
                    _, _ ->
                    val intent = Intent()
                    intent.data =  Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DGROUP_KEY_PLACEHOLDER")
                    // If starting the activity throws, for example because no installed app
                    // handles this URI, the exception is caught and the screen still finishes.
                    try{
                        startActivity(intent)
                    }catch (e: Exception){

                    }
                    finish()

                })
                builder.show()
            }, 500)
        }
    }
}
