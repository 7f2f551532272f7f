package online.talberex.onlynovelbrowser.data

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * A searched keyword; id is the keyword's id, so searching it again replaces the row with a new time.
 */
@Entity(tableName = "search_history")
data class SearchHistoryData(
    @PrimaryKey
    var id: String,
    var text: String,
    var updateTime: Long = System.currentTimeMillis()
)
