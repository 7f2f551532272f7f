package online.talberex.onlynovelbrowser.store

object SpTool {
    /**
     * Held in memory only, keyed by preference file name and then by key. It is filled through
     * CommonSp and is empty after a restart.
     */
    private val spStores = mutableMapOf<String, MutableMap<String, String>>()

    internal fun addKV(fn: String, key: String, value: String) {
        // The first key written for a file creates that file's inner map.
        if (spStores.containsKey(fn)) {
            spStores[fn]?.put(key, value)
            return
        }
        val values = mutableMapOf<String, String>()
        values[key] = value
        spStores[fn] = values
    }

    internal fun removeFile(fn: String) {
        spStores.remove(fn)
    }

    // 获取当前sp文件内容
    fun getSpStoreDatas(): String {
        var s1 = ""
        spStores.forEach {
            // Each file is printed under a header line, followed by one "key : value" entry per
            // key.
            s1 += "|------------${it.key}-------------|\n"
            it.value.forEach { it1 ->
                s1 += "${it1.key} : \n ${it1.value} \n"
            }
        }
        return s1
    }
}
