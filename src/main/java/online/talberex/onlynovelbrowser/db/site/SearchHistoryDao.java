/*
 * Room data-access interface for the search_history table. It reads back the newest entries, saves
 * one entry (replacing on conflict) and clears the table.
 */
package online.talberex.onlynovelbrowser.db.site;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import online.talberex.onlynovelbrowser.data.SearchHistoryData;

@Dao
public interface SearchHistoryDao {

    /**
     * Sorted newest first by updateTime and capped at 100 rows.
     */
    @Query("SELECT * FROM search_history order by updateTime desc limit 100")
    @NotNull List<SearchHistoryData> queryAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void  insert(@NotNull SearchHistoryData searchHistoryData);

    @Query("DELETE FROM search_history")
    void deleteAll();
}
