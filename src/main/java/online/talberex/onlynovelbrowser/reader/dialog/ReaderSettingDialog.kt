/*
 * A bottom-anchored, screen-wide dialog for reader settings: page-turning mode, theme, font size
 * and a chapter content request duration. On show(), it reads stored values from ReaderSp into the
 * radio groups and the duration label. User changes come back through onCheckedChanged and
 * onClick. Those handlers save some values in ReaderSp and pass them on to the SettingCallback.
 * The font-size buttons only notify the callback, while the duration is saved and shown here
 * directly. setSettingCallback must be called before changes can reach the reader.
 */
package online.talberex.onlynovelbrowser.reader.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.RadioGroup
import android.widget.TextView
import online.talberex.onlynovelbrowser.R
import online.talberex.onlynovelbrowser.reader.PageView
import online.talberex.onlynovelbrowser.reader.config.ReaderSp
import online.talberex.onlynovelbrowser.view.DensityUtil

@SuppressLint("SetTextI18n")
class ReaderSettingDialog(var context: Activity) : Dialog(context, R.style.commonDialog), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener {

    /**
     * Implemented by the reader screen to apply each change. Theme values are 1 to 5, and mode
     * values are the PageView page-mode constants.
     */
    interface SettingCallback {
        fun onThemeCheck(theme: Int)
        fun onIncreaseFontSize()
        fun onReduceFontSize()
        fun onResetFontSize()
        fun onPageTurningModeCheck(mode: Int)
    }

    /**
     * Stays null until setSettingCallback is called. Every call goes through ?., so without a
     * callback, events only update ReaderSp.
     */
    private var callback: SettingCallback? = null

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

        when (group!!.id) {
            R.id.rg_page_turning -> {
                // Any other id, including -1 when the group is cleared, returns before anything is
                // saved or reported.
                val mode = when (checkedId) {
                    R.id.rb_page_turning_cover -> PageView.PAGE_MODE_COVER
                    R.id.rb_page_turning_slide -> PageView.PAGE_MODE_SLIDE
                    R.id.rb_page_turning_simulation -> PageView.PAGE_MODE_SIMULATION
                    else -> return
                }
                ReaderSp.setPageTurningMode(mode)
                callback?.onPageTurningModeCheck(mode)
            }
            R.id.rg_theme -> {
                // These numbers match the cases that show() uses to restore the selection from
                // ReaderSp.getTheme().
                val theme = when (checkedId) {
                    R.id.rb_theme_1 -> 1
                    R.id.rb_theme_2 -> 2
                    R.id.rb_theme_3 -> 3
                    R.id.rb_theme_4 -> 4
                    R.id.rb_theme_5 -> 5
                    else -> return
                }
                // Choosing a theme turns off night mode in storage. The theme number itself is not
                // saved here; it is only handed to the callback.
                ReaderSp.setNightMode(false)
                callback?.onThemeCheck(theme)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id)
        {
            R.id.tv_font_size_reduce -> {

                callback?.onReduceFontSize()
            }
            R.id.tv_font_size_reset -> {
                callback?.onResetFontSize()
            }
            R.id.tv_font_size_increase -> {
                callback?.onIncreaseFontSize()
            }
            R.id.tv_req_duration_reduce -> {
                // Steps by 0.5 s. For example, 1.0 becomes 0.5, then 0.0. From 0.0 the result
                // would be -0.5, so it returns without saving, which keeps the stored value at
                // zero or above.
                val f = ReaderSp.getChapterContentReqDuration() - 0.5f
                if(f < 0)
                {
                    return
                }
                ReaderSp.setChapterContentReqDuration(f)
                val tv = findViewById<TextView>(R.id.tv_req_duration_number)
                tv.setText("${f}S")
            }
            R.id.tv_req_duration_increase -> {
                // There is no upper limit. Each tap adds 0.5 s, then saves the value and shows it.
                val f = ReaderSp.getChapterContentReqDuration() + 0.5f
                ReaderSp.setChapterContentReqDuration(f)
                val tv = findViewById<TextView>(R.id.tv_req_duration_number)
                tv.setText("${f}S")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_reader_setting)
        window.setWindowAnimations(R.style.dialogAnim)
        window.setGravity(Gravity.BOTTOM)
        val lp: WindowManager.LayoutParams = window.attributes
        // Makes the dialog span the full screen width, so the bottom-gravity panel fills the
        // bottom edge.
        lp.width = DensityUtil.getScreenWidth(context) // mobile device screen width
        window.attributes = lp

        findViewById<TextView>(R.id.tv_font_size_reduce).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_font_size_reset).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_font_size_increase).setOnClickListener(this)
        findViewById<RadioGroup>(R.id.rg_page_turning).setOnCheckedChangeListener(this)
        findViewById<RadioGroup>(R.id.rg_theme).setOnCheckedChangeListener(this)
        findViewById<TextView>(R.id.tv_req_duration_reduce).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_req_duration_increase).setOnClickListener(this)
    }

    fun setSettingCallback(callback: SettingCallback)
    {
        this.callback = callback
    }

    override fun show() {
        // super.show() must run first, because the first show triggers onCreate. That call sets
        // the content view, and the findViewById calls below depend on it.
        super.show()

        val pageTurningMode = ReaderSp.getPageTurningMode()
        // If the stored mode matches none of the three constants, the group keeps its current
        // selection.
        if(pageTurningMode == PageView.PAGE_MODE_COVER)
        {
            findViewById<RadioGroup>(R.id.rg_page_turning).check(R.id.rb_page_turning_cover)
        }else if(pageTurningMode == PageView.PAGE_MODE_SLIDE)
        {
            findViewById<RadioGroup>(R.id.rg_page_turning).check(R.id.rb_page_turning_slide)
        }else if(pageTurningMode == PageView.PAGE_MODE_SIMULATION)
        {
            findViewById<RadioGroup>(R.id.rg_page_turning).check(R.id.rb_page_turning_simulation)
        }

        val theme = ReaderSp.getTheme()
        when(theme)
        {
            1 -> findViewById<RadioGroup>(R.id.rg_theme).check(R.id.rb_theme_1)
            2 -> findViewById<RadioGroup>(R.id.rg_theme).check(R.id.rb_theme_2)
            3 -> findViewById<RadioGroup>(R.id.rg_theme).check(R.id.rb_theme_3)
            4 -> findViewById<RadioGroup>(R.id.rg_theme).check(R.id.rb_theme_4)
            5 -> findViewById<RadioGroup>(R.id.rg_theme).check(R.id.rb_theme_5)
        }

        // Shows the stored float with an S suffix; for example, 1.5 becomes "1.5S". This matches
        // the format the onClick handlers use.
        findViewById<TextView>(R.id.tv_req_duration_number).setText("${ReaderSp.getChapterContentReqDuration()}S")
    }

}
