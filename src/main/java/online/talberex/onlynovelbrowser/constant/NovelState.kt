package online.talberex.onlynovelbrowser.constant

/**
 * Which novels a list shows: searched (state 0), read history (state -1) or collected (state 1).
 */
enum class NovelState {
    SEARCHED, HISTORY, COLLECT
}
