package online.talberex.onlynovelbrowser

/**
 * The view ids that the reader and the list helpers look up.
 */
object ResourceIds {
    object ViewIds {
        val dw_root = R.id.dw_root
        val pv_reader = R.id.pv_reader
        val ctl_top_tool_box = R.id.ctl_top_tool_box
        val ctl_btm_tool_box = R.id.ctl_btm_tool_box
        val btn_back = R.id.btn_back
        val tv_chapter_previous = R.id.tv_chapter_previous
        val tv_chapter_next = R.id.tv_chapter_next
        val tv_menu_catalog = R.id.tv_menu_catalog
        val tv_menu_mode = R.id.tv_menu_mode
        val tv_menu_setting = R.id.tv_menu_setting
        val list_chapter_list = R.id.list_chapter_list
        val tv_sort = R.id.tv_sort
        val tv_font_size_reduce = R.id.tv_font_size_reduce
        val tv_font_size_reset = R.id.tv_font_size_reset
        val tv_font_size_increase = R.id.tv_font_size_increase
        val rg_page_turning = R.id.rg_page_turning
        val rg_theme = R.id.rg_theme
        val tv_req_duration_reduce = R.id.tv_req_duration_reduce
        val tv_req_duration_number = R.id.tv_req_duration_number
        val tv_req_duration_increase = R.id.tv_req_duration_increase
        val iv_icon = R.id.iv_icon
        val tv_msg = R.id.tv_msg
    }
}
