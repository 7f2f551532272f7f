package online.talberex.onlynovelbrowser.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import kotlin.Metadata;

import online.talberex.onlynovelbrowser.data.ChapterData;
import online.talberex.onlynovelbrowser.data.NovelData;
import online.talberex.onlynovelbrowser.data.SearchHistoryData;
import online.talberex.onlynovelbrowser.data.SiteData;
import online.talberex.onlynovelbrowser.db.site.ChapterDao;
import online.talberex.onlynovelbrowser.db.site.NovelDao;
import online.talberex.onlynovelbrowser.db.site.SearchHistoryDao;
import online.talberex.onlynovelbrowser.db.site.SiteDao;

import org.jetbrains.annotations.NotNull;

@Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0$\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b'\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H&J\b\u0010\u0005\u001a\u00020\u0006H&J\b\u0010\u0007\u001a\u00020\bH&J\b\u0010\t\u001a\u00020\nH&\u00a8\u0006\u000b", d2 = {"Lonline/talberex/onlynovelbrowser/db/AppDb;", "Landroid/arch/persistence/room/RoomDatabase;", "()V", "catalogDao", "Lonline/talberex/onlynovelbrowser/db/dao/ChapterDao;", "novelDao", "Lonline/talberex/onlynovelbrowser/db/dao/NovelDao;", "searchHistoryDao", "Lonline/talberex/onlynovelbrowser/db/dao/SearchHistoryDao;", "siteDao", "Lonline/talberex/onlynovelbrowser/db/dao/SiteDao;", "app_release"})
@Database(entities = {SiteData.class, NovelData.class, ChapterData.class, SearchHistoryData.class}, version = 2)
public abstract class AppDb extends RoomDatabase {
    @NotNull
    public abstract SiteDao siteDao();

    @NotNull
    public abstract NovelDao novelDao();

    @NotNull
    public abstract ChapterDao catalogDao();

    @NotNull
    public abstract SearchHistoryDao searchHistoryDao();
}
