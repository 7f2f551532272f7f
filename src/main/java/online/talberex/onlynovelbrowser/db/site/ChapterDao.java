/*
 * Room access to the chapter table: read a novel's chapters or a single chapter, add new chapters,
 * and update one.
 */
package online.talberex.onlynovelbrowser.db.site;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

import online.talberex.onlynovelbrowser.data.ChapterData;

@Dao
public interface ChapterDao {

    /**
     * Returns rows in no set order. ChapterData.findByNovel sorts them by index.
     */
    @Query("SELECT * FROM chapter WHERE novel_id = :novelId")
    List<ChapterData> getChaptersByNovelId(String novelId);

    /**
     * Chapters whose id already exists are skipped, so inserting a catalog again keeps the content
     * already fetched.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAll(List<ChapterData> datas);

    @Update
    void update(ChapterData data);

    @Query("SELECT * FROM chapter WHERE id = :chapterId")
    ChapterData getChapterById(String chapterId);
}
