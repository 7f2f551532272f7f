package online.talberex.onlynovelbrowser.data

/**
 * A newer version offered by the API server; update_type 1 is a forced update.
 */
data class VersionData(var update_info: String, var update_type: Int, var download_url: String)
