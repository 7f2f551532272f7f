package online.talberex.onlynovelbrowser.data

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.PrimaryKey
import online.talberex.onlynovelbrowser.db.DBManager

/**
 * A chapter of a novel; index is its position in the novel's catalog, from 0. content stays null
 * until the chapter page has been fetched.
 */
@Entity(
    tableName = "chapter",
    foreignKeys = [ForeignKey(
        entity = NovelData::class, parentColumns = ["id"], childColumns = ["novel_id"],
        onDelete = ForeignKey.CASCADE
    )]
)
data class ChapterData(
    @PrimaryKey
    var id: String = "",
    @ColumnInfo(name = "novel_id")
    var novelId: String = "",
    var name: String = "",
    var url: String = "",
    var content: String? = null,
    var index: Int = 0
) {
    companion object {
        /**
         * The stored chapters of a novel ordered by index, since the reader indexes the list by it.
         */
        fun findByNovel(novel: NovelData): List<ChapterData> =
            DBManager.instance.mAppDb.catalogDao().getChaptersByNovelId(novel.id).sortedBy { it.index }
    }
}
