package online.talberex.onlynovelbrowser.db.site;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

import online.talberex.onlynovelbrowser.data.ChapterData;

@Dao
public interface ChapterDao {

    @Query("SELECT * FROM chapter WHERE novel_id = :novelId")
    List<ChapterData> getChaptersByNovelId(String novelId);

    // 5: ignore rows that already exist
    @Insert(onConflict = 5)
    void insertAll(List<ChapterData> datas);

    @Update
    void update(ChapterData data);

    @Query("SELECT * FROM chapter WHERE id = :chapterId")
    ChapterData getChapterById(String chapterId);
}
