/*
 * Reads and writes typed values in one private SharedPreferences file and copies every write, as a
 * string, into SpTool under the same file name. All writes go through one editor kept for the
 * object's lifetime and are applied asynchronously. Reads go straight to SharedPreferences. When a
 * read throws, the getter returns a fixed value.
 */
package online.talberex.onlynovelbrowser.store

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

/**
 * 描述：通用存储在本地的数据信息
 */
@SuppressLint("CommitPrefEdits")
class CommonSp constructor(context: Context, private var fileName: String) {

    private val mSharedPreferences: SharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    /**
     * The one editor is reused for every write; each setter calls apply at once, so edits never
     * wait between calls.
     */
    private val editor = mSharedPreferences.edit()

    /**
     * clear wipes the file and drops SpTool's copy of it, keeping the two in step.
     */
    fun clear() {
        editor.clear().apply()
        SpTool.removeFile(fileName)
    }

    fun setValue(key: String, value: Float) {
        editor.putFloat(key, value).apply()
        // SpTool's copy only holds values written through these setters, not values already in the
        // file from earlier runs.
        SpTool.addKV(fileName, key, value.toString())
    }

    fun setValue(key: String, value: Int) {
        editor.putInt(key, value).apply()
        SpTool.addKV(fileName, key, value.toString())
    }

    fun setValue(key: String, value: Long) {
        editor.putLong(key, value).apply()
        SpTool.addKV(fileName, key, value.toString())
    }

    fun setValue(key: String, value: String) {
        editor.putString(key, value).apply()
        SpTool.addKV(fileName, key, value.toString())
    }

    fun setValue(key: String, value: Boolean) {
        editor.putBoolean(key, value).apply()
        SpTool.addKV(fileName, key, value.toString())
    }

    fun getFloatValue(key: String, defaultValue: Float = 0.toFloat()): Float {
        // Reading a key stored with another type throws, for example ClassCastException; the catch
        // then returns a fixed 0, false or empty string.
        return try {
            mSharedPreferences.getFloat(key, defaultValue)
        } catch (e: Exception) {
            e.printStackTrace()
            0.toFloat()
        }
    }

    fun getIntValue(key: String, defaultValue: Int = 0): Int {
        return try {
            mSharedPreferences.getInt(key, defaultValue)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    fun getLongValue(key: String, defaultValue: Long = 0): Long {
        return try {
            mSharedPreferences.getLong(key, defaultValue)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    fun getStringValue(key: String, defaultValue: String = ""): String {
        return try {
            // The !! relies on getString returning the non-null defaultValue when the key is
            // absent.
            mSharedPreferences.getString(key, defaultValue)!!
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun getBooleanValue(key: String, defaultValue: Boolean = false): Boolean {
        return try {
            mSharedPreferences.getBoolean(key, defaultValue)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

}
