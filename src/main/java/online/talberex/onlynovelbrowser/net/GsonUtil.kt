/*
 * A single shared Gson instance for JSON parsing.
 */
package online.talberex.onlynovelbrowser.net

import com.google.gson.Gson

object GsonUtil {
    val gson: Gson = Gson()
}
