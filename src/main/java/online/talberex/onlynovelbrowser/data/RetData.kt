package online.talberex.onlynovelbrowser.data

import com.google.gson.JsonElement

/**
 * The API server's envelope: state 0 is success, data then holds the payload.
 */
data class RetData(var state: Int, var msg: String, var data: JsonElement?)
