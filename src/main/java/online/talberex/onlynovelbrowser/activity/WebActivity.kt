/*
 * Loads a URL passed in the intent into a WebView and shows a progress bar and a title for it.
 * initView sets up the WebView and attaches KingWC and KingCC, then initData reads "url" and
 * "name" and starts loading. Back presses step back through the WebView history before leaving the
 * screen.
 */
package online.talberex.onlynovelbrowser.activity

import android.os.Build
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import kotlinx.android.synthetic.main.activity_web_common.*
import online.talberex.onlynovelbrowser.R
import online.talberex.onlynovelbrowser.activity.base.BaseActivity

/**
 * 描述：Web浏览
 */
class WebActivity : BaseActivity() {

    /**
     * Title supplied by the caller. While it is null, the page's own title is used instead.
     */
    private var mTitleName: String? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_web_common
    }

    override fun initView() {
        super.initView()
        val setting = wv_web.settings
        setting.javaScriptEnabled = true
        setting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        setting.useWideViewPort = true
        setting.loadWithOverviewMode = true
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // From Lollipop on, compatibility mode lets a secure page load some insecure content.
            setting.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        wv_web.webViewClient = KingWC()
        wv_web.webChromeClient = KingCC()
    }

    override fun initData() {
        val bundle = intent.extras
        // With no extras the screen closes. With extras but no "url" key, it stays open with
        // nothing loaded.
        if (bundle != null) {
            if(bundle.containsKey("url")){
                val linkUrl = bundle.getString("url")
                mTitleName = bundle.getString("name")
                setPageTitle(mTitleName)
                wv_web.loadUrl(linkUrl)
            }
        } else {
            finish()
        }
    }

    override fun onBackPressed() {
        if(wv_web.canGoBack()){
            wv_web.goBack()
        }else{
            super.onBackPressed()
        }
    }

    private inner class KingWC : WebViewClient() {

        /**
         * Returning false from both overloads keeps link navigation inside this WebView. The
         * String overload serves older API levels.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return false
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return false
        }
    }

    private inner class KingCC() : WebChromeClient(){

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // At 100 the bar is hidden. Any lower value shows it again and sets its progress, so a
            // new page load brings it back.
            if(newProgress >= 100){
                pb_web.visibility = View.GONE
            }else{
                if(pb_web.visibility != View.VISIBLE){
                    pb_web.visibility = View.VISIBLE
                }
                pb_web.progress = newProgress
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            if(mTitleName == null){
                this@WebActivity.setPageTitle(title)
            }
        }

    }
}
