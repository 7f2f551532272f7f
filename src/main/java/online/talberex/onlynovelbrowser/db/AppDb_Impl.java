/*
 * Implements AppDb on Room's runtime: createOpenHelper wires a RoomOpenHelper delegate that
 * creates, drops, opens and validates the four tables site, novel, chapter and search_history, and
 * passes it as the callback of the SQLite open helper that the configuration's factory builds. The
 * invalidation tracker watches the same four tables. clearAllTables empties them in one
 * transaction with foreign key checks relaxed. Each DAO getter lazily builds one DAO
 * implementation bound to this database and then reuses it. The SQL in createAllTables and the
 * expectations in validateMigration describe the same schema and must be changed together.
 */
package online.talberex.onlynovelbrowser.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;
import android.os.Build;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import online.talberex.onlynovelbrowser.db.site.ChapterDao;
import online.talberex.onlynovelbrowser.db.site.ChapterDaoImpl;
import online.talberex.onlynovelbrowser.db.site.NovelDao;
import online.talberex.onlynovelbrowser.db.site.NovelDaoImpl;
import online.talberex.onlynovelbrowser.db.site.SearchHistoryDao;
import online.talberex.onlynovelbrowser.db.site.SearchHistoryDaoImpl;
import online.talberex.onlynovelbrowser.db.site.SiteDao;
import online.talberex.onlynovelbrowser.db.site.SiteDaoImpl;

public class AppDb_Impl extends AppDb {
    /**
     * Each field starts null and is filled by its getter on first use. It is volatile so that the
     * unlocked read in the getter sees a fully constructed DAO published by another thread.
     */
    private volatile SiteDao siteDao;
    private volatile NovelDao novelDao;
    private volatile ChapterDao catalogDao;
    private volatile SearchHistoryDao searchHistoryDao;

    /**
     * Room calls this while it initializes the database. The returned helper opens the file only
     * when a readable or writable database is first requested.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // The 2 must equal the @Database version. RoomOpenHelper compares it with the file's
        // stored version to decide whether to create the tables, run migrations or simply open the
        // file.
        final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Room calls this when it rebuilds the schema destructively. Afterwards
                // createAllTables recreates every table, so a new table must be added to both
                // methods.
                db.execSQL("DROP TABLE IF EXISTS `site`");
                db.execSQL("DROP TABLE IF EXISTS `novel`");
                db.execSQL("DROP TABLE IF EXISTS `chapter`");
                db.execSQL("DROP TABLE IF EXISTS `search_history`");
            }

            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Columns declared NOT NULL here must match the notNull flags in
                // validateMigration. For example, catalogPageTemplate is nullable in both places.
                db.execSQL("CREATE TABLE IF NOT EXISTS `site` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `rootUrl` TEXT NOT NULL, `logoUrl` TEXT NOT NULL, `ua` TEXT NOT NULL, `detailPageTemplate` TEXT NOT NULL, `catalogPageTemplate` TEXT, `chapterPageTemplate` TEXT NOT NULL, `novelSearchPageCharset` TEXT, `novelSearchReqMethod` TEXT NOT NULL, `novelIdRegex` TEXT NOT NULL, `novelIdRegexMatcherIndex` INTEGER NOT NULL, `novelDetailPageUrlPrePathDivision` INTEGER, `searchUrl` TEXT NOT NULL, `keywordParamName` TEXT NOT NULL, `pageParamName` TEXT, `otherParams` TEXT, `novelItemsPath` TEXT NOT NULL, `novelDetailUrlPath` TEXT NOT NULL, `novelNamePath` TEXT NOT NULL, `novelAuthorPath` TEXT, `novelCoverUrlPath` TEXT, `chapterListPageCharset` TEXT, `novelWithCatalogIdRegex` TEXT NOT NULL, `novelWithCatalogIdRegexMatcherIndex` INTEGER NOT NULL, `chapterListPageUrlPrePathDivision` INTEGER, `chapterListPageCoverUrlPath` TEXT, `chapterItemsPath` TEXT NOT NULL, `chapterNamePath` TEXT, `chapterUrlPath` TEXT, `chapterContentPageCharset` TEXT, `chapterContentPath` TEXT NOT NULL, `chapterContentTrashRegex` TEXT, PRIMARY KEY(`id`))");
                // source_site_id must name an existing site id whenever foreign keys are enforced.
                // Deleting a site that still has novels is therefore rejected rather than
                // cascaded.
                db.execSQL("CREATE TABLE IF NOT EXISTS `novel` (`id` TEXT NOT NULL, `name` TEXT, `author` TEXT, `coverUrl` TEXT, `detailUrl` TEXT NOT NULL, `catalogUrl` TEXT NOT NULL, `source_site_id` TEXT NOT NULL, `state` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`source_site_id`) REFERENCES `site`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                // index is quoted because INDEX is an SQL keyword. ON DELETE CASCADE removes a
                // novel's chapters when that novel row is deleted.
                db.execSQL("CREATE TABLE IF NOT EXISTS `chapter` (`id` TEXT NOT NULL, `novel_id` TEXT NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `content` TEXT, `index` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`novel_id`) REFERENCES `novel`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`id` TEXT NOT NULL, `text` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Room keeps the schema identity in this table. When the file is opened, the
                // stored value is checked against the first hash string passed to RoomOpenHelper,
                // so the two literals must stay identical.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"847d0f31c14d6d27b8488dccd7acfa45\")");
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The connection is stored before any callback runs, so callbacks can already use
                // this database.
                AppDb_Impl.this.mDatabase = db;
                // SQLite turns foreign key enforcement off by default and this setting is not
                // saved in the file. It has to be enabled on every open, or the site and novel
                // references and the chapter cascade are ignored.
                db.execSQL("PRAGMA foreign_keys = ON");
                // This prepares change tracking on this connection, so later writes to the four
                // tables reach the observers registered with the invalidation tracker.
                AppDb_Impl.this.internalInitInvalidationTracker(db);
                // mCallbacks is null when no callbacks were added when the database was built.
                if (AppDb_Impl.this.mCallbacks != null) {
                    int _size = AppDb_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDb_Impl.this.mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // This runs only when the database file is first created, after createAllTables.
                // It passes the event on to the registered callbacks in the order they were added.
                if (AppDb_Impl.this.mCallbacks != null) {
                    int _size = AppDb_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDb_Impl.this.mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            // Compares each table on disk with the schema expected from its entity.
            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
                // Each map's initial capacity equals its table's column count, which is 33 for
                // site. The Column arguments are the name, the declared type, notNull and the
                // column's position in the primary key, where 0 means the column is not part of
                // the key.
                HashMap<String, TableInfo.Column> _columnsSite = new HashMap(33);
                // With position 1, id is the sole primary key column, which matches PRIMARY
                // KEY(`id`) in createAllTables.
                _columnsSite.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                _columnsSite.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                _columnsSite.put("rootUrl", new TableInfo.Column("rootUrl", "TEXT", true, 0));
                _columnsSite.put("logoUrl", new TableInfo.Column("logoUrl", "TEXT", true, 0));
                _columnsSite.put("ua", new TableInfo.Column("ua", "TEXT", true, 0));
                _columnsSite.put("detailPageTemplate", new TableInfo.Column("detailPageTemplate", "TEXT", true, 0));
                _columnsSite.put("catalogPageTemplate", new TableInfo.Column("catalogPageTemplate", "TEXT", false, 0));
                _columnsSite.put("chapterPageTemplate", new TableInfo.Column("chapterPageTemplate", "TEXT", true, 0));
                _columnsSite.put("novelSearchPageCharset", new TableInfo.Column("novelSearchPageCharset", "TEXT", false, 0));
                _columnsSite.put("novelSearchReqMethod", new TableInfo.Column("novelSearchReqMethod", "TEXT", true, 0));
                _columnsSite.put("novelIdRegex", new TableInfo.Column("novelIdRegex", "TEXT", true, 0));
                _columnsSite.put("novelIdRegexMatcherIndex", new TableInfo.Column("novelIdRegexMatcherIndex", "INTEGER", true, 0));
                _columnsSite.put("novelDetailPageUrlPrePathDivision", new TableInfo.Column("novelDetailPageUrlPrePathDivision", "INTEGER", false, 0));
                _columnsSite.put("searchUrl", new TableInfo.Column("searchUrl", "TEXT", true, 0));
                _columnsSite.put("keywordParamName", new TableInfo.Column("keywordParamName", "TEXT", true, 0));
                _columnsSite.put("pageParamName", new TableInfo.Column("pageParamName", "TEXT", false, 0));
                _columnsSite.put("otherParams", new TableInfo.Column("otherParams", "TEXT", false, 0));
                _columnsSite.put("novelItemsPath", new TableInfo.Column("novelItemsPath", "TEXT", true, 0));
                _columnsSite.put("novelDetailUrlPath", new TableInfo.Column("novelDetailUrlPath", "TEXT", true, 0));
                _columnsSite.put("novelNamePath", new TableInfo.Column("novelNamePath", "TEXT", true, 0));
                _columnsSite.put("novelAuthorPath", new TableInfo.Column("novelAuthorPath", "TEXT", false, 0));
                _columnsSite.put("novelCoverUrlPath", new TableInfo.Column("novelCoverUrlPath", "TEXT", false, 0));
                _columnsSite.put("chapterListPageCharset", new TableInfo.Column("chapterListPageCharset", "TEXT", false, 0));
                _columnsSite.put("novelWithCatalogIdRegex", new TableInfo.Column("novelWithCatalogIdRegex", "TEXT", true, 0));
                _columnsSite.put("novelWithCatalogIdRegexMatcherIndex", new TableInfo.Column("novelWithCatalogIdRegexMatcherIndex", "INTEGER", true, 0));
                _columnsSite.put("chapterListPageUrlPrePathDivision", new TableInfo.Column("chapterListPageUrlPrePathDivision", "INTEGER", false, 0));
                _columnsSite.put("chapterListPageCoverUrlPath", new TableInfo.Column("chapterListPageCoverUrlPath", "TEXT", false, 0));
                _columnsSite.put("chapterItemsPath", new TableInfo.Column("chapterItemsPath", "TEXT", true, 0));
                _columnsSite.put("chapterNamePath", new TableInfo.Column("chapterNamePath", "TEXT", false, 0));
                _columnsSite.put("chapterUrlPath", new TableInfo.Column("chapterUrlPath", "TEXT", false, 0));
                _columnsSite.put("chapterContentPageCharset", new TableInfo.Column("chapterContentPageCharset", "TEXT", false, 0));
                _columnsSite.put("chapterContentPath", new TableInfo.Column("chapterContentPath", "TEXT", true, 0));
                _columnsSite.put("chapterContentTrashRegex", new TableInfo.Column("chapterContentTrashRegex", "TEXT", false, 0));
                // site declares no foreign keys or indices. These empty sets must equal what is
                // read from disk, so adding an index to the table would fail this check.
                HashSet<TableInfo.ForeignKey> _foreignKeysSite = new HashSet(0);
                HashSet<TableInfo.Index> _indicesSite = new HashSet(0);
                TableInfo _infoSite = new TableInfo("site", _columnsSite, _foreignKeysSite, _indicesSite);
                // This reads the table's real columns, foreign keys and indices from the open file
                // so they can be compared with the expected description.
                TableInfo _existingSite = TableInfo.read(db, "site");
                // Any difference, such as a column whose nullability was changed by a migration,
                // throws here. The database then fails to open instead of running with a
                // mismatched schema.
                if (!_infoSite.equals(_existingSite)) {
                    throw new IllegalStateException("Migration didn't properly handle site(online.talberex.onlynovelbrowser.data.SiteData).\n Expected:\n" + _infoSite + "\n Found:\n" + _existingSite);
                }
                HashMap<String, TableInfo.Column> _columnsNovel = new HashMap(9);
                _columnsNovel.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                _columnsNovel.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsNovel.put("author", new TableInfo.Column("author", "TEXT", false, 0));
                _columnsNovel.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", false, 0));
                _columnsNovel.put("detailUrl", new TableInfo.Column("detailUrl", "TEXT", true, 0));
                _columnsNovel.put("catalogUrl", new TableInfo.Column("catalogUrl", "TEXT", true, 0));
                _columnsNovel.put("source_site_id", new TableInfo.Column("source_site_id", "TEXT", true, 0));
                _columnsNovel.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
                _columnsNovel.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysNovel = new HashSet(1);
                // The ForeignKey arguments are the referenced table, the ON DELETE action, the ON
                // UPDATE action, the local columns and the referenced columns.
                _foreignKeysNovel.add(new TableInfo.ForeignKey("site", "NO ACTION", "NO ACTION", Arrays.asList("source_site_id"), Arrays.asList("id")));
                HashSet<TableInfo.Index> _indicesNovel = new HashSet(0);
                TableInfo _infoNovel = new TableInfo("novel", _columnsNovel, _foreignKeysNovel, _indicesNovel);
                TableInfo _existingNovel = TableInfo.read(db, "novel");
                if (!_infoNovel.equals(_existingNovel)) {
                    throw new IllegalStateException("Migration didn't properly handle novel(online.talberex.onlynovelbrowser.data.NovelData).\n Expected:\n" + _infoNovel + "\n Found:\n" + _existingNovel);
                }
                HashMap<String, TableInfo.Column> _columnsChapter = new HashMap(6);
                _columnsChapter.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                _columnsChapter.put("novel_id", new TableInfo.Column("novel_id", "TEXT", true, 0));
                _columnsChapter.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                _columnsChapter.put("url", new TableInfo.Column("url", "TEXT", true, 0));
                _columnsChapter.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                _columnsChapter.put("index", new TableInfo.Column("index", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysChapter = new HashSet(1);
                // CASCADE comes first because it is the ON DELETE action, which matches ON DELETE
                // CASCADE in the chapter table's SQL.
                _foreignKeysChapter.add(new TableInfo.ForeignKey("novel", "CASCADE", "NO ACTION", Arrays.asList("novel_id"), Arrays.asList("id")));
                HashSet<TableInfo.Index> _indicesChapter = new HashSet(0);
                TableInfo _infoChapter = new TableInfo("chapter", _columnsChapter, _foreignKeysChapter, _indicesChapter);
                TableInfo _existingChapter = TableInfo.read(db, "chapter");
                if (!_infoChapter.equals(_existingChapter)) {
                    throw new IllegalStateException("Migration didn't properly handle chapter(online.talberex.onlynovelbrowser.data.ChapterData).\n Expected:\n" + _infoChapter + "\n Found:\n" + _existingChapter);
                }
                HashMap<String, TableInfo.Column> _columnsSearchHistory = new HashMap(3);
                _columnsSearchHistory.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                _columnsSearchHistory.put("text", new TableInfo.Column("text", "TEXT", true, 0));
                _columnsSearchHistory.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet(0);
                HashSet<TableInfo.Index> _indicesSearchHistory = new HashSet(0);
                TableInfo _infoSearchHistory = new TableInfo("search_history", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
                TableInfo _existingSearchHistory = TableInfo.read(db, "search_history");
                if (!_infoSearchHistory.equals(_existingSearchHistory)) {
                    throw new IllegalStateException("Migration didn't properly handle search_history(online.talberex.onlynovelbrowser.data.SearchHistoryData).\n Expected:\n" + _infoSearchHistory + "\n Found:\n" + _existingSearchHistory);
                }
            }
        }, "847d0f31c14d6d27b8488dccd7acfa45", "b253d12271eb602d7c7937629a70d345");
        // The configuration supplies the file name, so the open helper that the factory builds
        // opens that file and reports its lifecycle events to openHelper.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only these four tables are tracked. A query observed through the tracker is re-run only
        // when one of these tables changes.
        return new InvalidationTracker(this, "site", "novel", "chapter", "search_history");
    }

    @Override
    public void clearAllTables() {
        // Clearing does blocking disk work, so a call from the main thread is rejected here.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // Foreign key checks are deferred where supported, otherwise switched off while clearing.
        boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= 21;
        try {
            if (!_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = FALSE");
            }
            super.beginTransaction();
            if (_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            }
            // Novels are deleted before sites so that no novel still points at a site. With
            // foreign keys enforced, deleting the novels also removes their chapters through the
            // cascade.
            _db.execSQL("DELETE FROM `novel`");
            _db.execSQL("DELETE FROM `site`");
            _db.execSQL("DELETE FROM `chapter`");
            _db.execSQL("DELETE FROM `search_history`");
            // If any delete throws, this line is skipped and endTransaction rolls back, so the
            // tables are left unchanged.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            if (!_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = TRUE");
            }
            // The checkpoint returns a result row, so it runs as a query and its cursor is closed
            // at once.
            android.database.Cursor _cursor = _db.query("PRAGMA wal_checkpoint(FULL)");
            _cursor.close();
            // SQLite rejects VACUUM inside a transaction. If the caller still holds an outer
            // transaction, the file is left uncompacted.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public SiteDao siteDao() {
        // This fast path avoids the lock once the DAO exists. The check is repeated inside the
        // lock so that two threads racing here create only one instance.
        if (this.siteDao != null) {
            return this.siteDao;
        }
        // The lock is the database object itself, so all four getters serialize against one
        // another during first creation.
        synchronized (this) {
            if (this.siteDao == null) {
                this.siteDao = new SiteDaoImpl(this);
            }
            return this.siteDao;
        }
    }

    @Override
    public NovelDao novelDao() {
        // This follows the same double-checked pattern as siteDao, with its own field.
        if (this.novelDao != null) {
            return this.novelDao;
        }
        synchronized (this) {
            if (this.novelDao == null) {
                this.novelDao = new NovelDaoImpl(this);
            }
            return this.novelDao;
        }
    }

    @Override
    public ChapterDao catalogDao() {
        // The field and getter are named for catalogs but hold the chapter DAO implementation.
        if (this.catalogDao != null) {
            return this.catalogDao;
        }
        synchronized (this) {
            if (this.catalogDao == null) {
                this.catalogDao = new ChapterDaoImpl(this);
            }
            return this.catalogDao;
        }
    }

    @Override
    public SearchHistoryDao searchHistoryDao() {
        // This follows the same lazy single-instance pattern as the other DAO getters.
        if (this.searchHistoryDao != null) {
            return this.searchHistoryDao;
        }
        synchronized (this) {
            if (this.searchHistoryDao == null) {
                this.searchHistoryDao = new SearchHistoryDaoImpl(this);
            }
            return this.searchHistoryDao;
        }
    }
}
