/*
 * Room data-access interface for the site table. It lists every site, looks one up by id, counts
 * the rows, and stores a batch, replacing rows that clash.
 */
package online.talberex.onlynovelbrowser.db.site;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import online.talberex.onlynovelbrowser.data.SiteData;

@Dao
public interface SiteDao {

    @Query("SELECT * FROM site")
    @NotNull List<SiteData> queryAll();

    @Query("SELECT * FROM site WHERE id = :id")
    @NotNull SiteData queryById(@NotNull String id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(@NotNull List<SiteData> sites);

    /**
     * Returns 0 when the table is empty.
     */
    @Query("SELECT COUNT(*) FROM site")
    int count();
}
