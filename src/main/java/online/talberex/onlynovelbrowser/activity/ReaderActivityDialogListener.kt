package online.talberex.onlynovelbrowser.activity

import android.app.Activity
import android.content.DialogInterface
import online.talberex.onlynovelbrowser.data.NovelData
import online.talberex.onlynovelbrowser.db.DBManager
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * OK on the collect prompt: the novel is collected (state 1) and saved, then the reader leaves.
 */
class ReaderActivityDialogListener(private val novel: NovelData, private val activity: Activity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        novel.state = 1
        doAsync {
            DBManager.instance.mAppDb.novelDao().update(novel)
            uiThread { activity.finish() }
        }
    }
}
