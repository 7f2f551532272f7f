/*
 * Declares the Room database that holds four entity tables, sites, novels, chapters and search
 * history, at schema version 2, and exposes one DAO for each of them. AppDb_Impl supplies the
 * schema and DAO code, and DBManager builds the single shared instance.
 */
package online.talberex.onlynovelbrowser.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import online.talberex.onlynovelbrowser.data.ChapterData;
import online.talberex.onlynovelbrowser.data.NovelData;
import online.talberex.onlynovelbrowser.data.SearchHistoryData;
import online.talberex.onlynovelbrowser.data.SiteData;
import online.talberex.onlynovelbrowser.db.site.ChapterDao;
import online.talberex.onlynovelbrowser.db.site.NovelDao;
import online.talberex.onlynovelbrowser.db.site.SearchHistoryDao;
import online.talberex.onlynovelbrowser.db.site.SiteDao;

import org.jetbrains.annotations.NotNull;

/**
 * Raising this version without a matching migration makes Room refuse to open an older file, and
 * the version must also equal the number passed to the open helper delegate in AppDb_Impl.
 */
@Database(entities = {SiteData.class, NovelData.class, ChapterData.class, SearchHistoryData.class}, version = 2)
public abstract class AppDb extends RoomDatabase {
    @NotNull
    public abstract SiteDao siteDao();

    @NotNull
    public abstract NovelDao novelDao();

    // Despite its name, this returns the DAO for the chapter table.
    @NotNull
    public abstract ChapterDao catalogDao();

    @NotNull
    public abstract SearchHistoryDao searchHistoryDao();
}
