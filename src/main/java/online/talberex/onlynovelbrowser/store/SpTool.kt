/*
 * Keeps an in-memory copy of what CommonSp writes, keyed first by preference file name and then by
 * key, so it can be shown as text.
 */
package online.talberex.onlynovelbrowser.store

object SpTool {
    private val spStores = mutableMapOf<String, MutableMap<String, String>>()

    internal fun addKV(fileName: String, key: String, value: String) {
        // The first write to a file creates its inner map; later writes replace that key's earlier
        // string.
        if (spStores.containsKey(fileName)) {
            spStores[fileName]?.put(key, value)
            return
        }
        val values = mutableMapOf<String, String>()
        values[key] = value
        spStores[fileName] = values
    }

    internal fun removeFile(fileName: String) {
        spStores.remove(fileName)
    }

    // 获取当前sp文件内容
    fun getSpStoreDatas(): String {
        var content = ""
        // With no stored files the result is an empty string; otherwise each file gets a header
        // line, then one line per key and value.
        spStores.forEach {
            content += "|------------${it.key}-------------|\n"
            it.value.forEach { entry ->
                content += "${entry.key} : \n ${entry.value} \n"
            }
        }
        return content
    }
}
