/*
 * Room access to the novel table. It offers lookups by id, inserts and updates, and three live
 * lists, one for each state value. It can also clear every novel that is not collected.
 */
package online.talberex.onlynovelbrowser.db.site;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

import online.talberex.onlynovelbrowser.data.NovelData;

@Dao
public interface NovelDao {

    @Query("SELECT * FROM novel")
    List<NovelData> getAll();

    @Query("SELECT * FROM novel WHERE id IN (:ids)")
    List<NovelData> getByIds(String[] ids);

    @Query("SELECT * FROM novel WHERE id = :novelId")
    NovelData getById(String novelId);

    /**
     * Novels whose id already exists are skipped, so their stored state and time stay as they
     * were.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAll(List<NovelData> datas);

    @Update
    void update(NovelData data);

    /**
     * This live list is sent out again after each change to the novel table, newest first, with at
     * most 2000 rows.
     */
    @Query("SELECT * FROM novel WHERE state = -1 order by updateTime desc limit 2000")
    LiveData<List<NovelData>> getLiveNovelsStateNegative();

    @Delete
    void delete(NovelData data);

    @Query("SELECT * FROM novel WHERE state = 1 order by updateTime desc limit 1000")
    LiveData<List<NovelData>> getLiveNovelsStateOne();

    @Query("SELECT * FROM novel WHERE state = 0 order by updateTime desc limit 1000")
    LiveData<List<NovelData>> getLiveNovelsStateZero();

    /**
     * Keeps only state 1. Chapters of removed novels go too, by the cascade rule on ChapterData.
     */
    @Query("DELETE FROM novel WHERE state != 1")
    void deleteNovelsNotStateOne();
}
