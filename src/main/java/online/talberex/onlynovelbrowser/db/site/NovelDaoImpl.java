/*
 * Reads and writes the novel table through the RoomDatabase given to the constructor, mapping each
 * row's nine columns to and from NovelData. Single-object inserts, updates and deletes use
 * adapters built once in the constructor, each holding a fixed statement and a bind routine that
 * numbers placeholders in column order, and every write runs inside its own transaction. One-shot
 * reads acquire a pooled query, bind arguments, copy cursor columns through setters and release
 * everything in finally. The three live queries keep their pooled query for the life of the
 * returned LiveData and rerun it whenever the invalidation tracker reports a change to the novel
 * table.
 */
package online.talberex.onlynovelbrowser.db.site;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import online.talberex.onlynovelbrowser.data.NovelData;

/**
 * 小说数据库操作实现类
 */
@SuppressWarnings("unchecked")
public class NovelDaoImpl implements NovelDao {
    /**
     * Shared by every adapter, the delete statement, the one-shot queries and the live queries,
     * which also read the invalidation tracker from it.
     */
    private final RoomDatabase database;

    /**
     * Binds all nine columns; used only by insertAll.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Binds only the id, since its DELETE matches on id alone; used by delete.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    /**
     * Binds ten placeholders: the nine new column values followed by the id for the WHERE clause;
     * used by update.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * One compiled DELETE with no arguments that deleteNovelsNotStateOne acquires, runs and
     * releases on each call.
     */
    private final SharedSQLiteStatement deleteStatement;

    /**
     * The adapters and the shared statement are built once here; their SQL is compiled only when a
     * statement is first acquired.
     */
    public NovelDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<NovelData>(database) {
            @Override
            public String createQuery() {
                // OR IGNORE skips, without error, any novel that would break a uniqueness or key
                // constraint, so inserting a novel that is already stored keeps that row,
                // including its state and updateTime, unchanged.
                return "INSERT OR IGNORE INTO `novel`(`id`,`name`,`author`,`coverUrl`,`detailUrl`,`catalogUrl`,`source_site_id`,`state`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NovelData value) {
                // Numbers follow the column list: id 1, name 2, author 3, coverUrl 4, detailUrl 5,
                // catalogUrl 6, source_site_id 7, state 8, updateTime 9. Null strings become SQL
                // NULL.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getAuthor() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAuthor());
                }
                if (value.getCoverUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCoverUrl());
                }
                if (value.getDetailUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDetailUrl());
                }
                if (value.getCatalogUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getCatalogUrl());
                }
                if (value.getSourceSiteId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSourceSiteId());
                }
                // state and updateTime are bound with no null check, so they are always stored as
                // numbers.
                stmt.bindLong(8, value.getState());
                stmt.bindLong(9, value.getUpdateTime());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<NovelData>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `novel` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NovelData value) {
                // A null id binds NULL, and id = NULL matches nothing in SQL, so deleting such an
                // object removes no row.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<NovelData>(database) {
            @Override
            public String createQuery() {
                // OR ABORT turns a constraint violation into an exception that undoes this
                // statement, after which the transaction in update rolls back.
                return "UPDATE OR ABORT `novel` SET `id` = ?,`name` = ?,`author` = ?,`coverUrl` = ?,`detailUrl` = ?,`catalogUrl` = ?,`source_site_id` = ?,`state` = ?,`updateTime` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NovelData value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getAuthor() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAuthor());
                }
                if (value.getCoverUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCoverUrl());
                }
                if (value.getDetailUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDetailUrl());
                }
                if (value.getCatalogUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getCatalogUrl());
                }
                if (value.getSourceSiteId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSourceSiteId());
                }
                stmt.bindLong(8, value.getState());
                stmt.bindLong(9, value.getUpdateTime());
                // The id is bound twice: as the new value at 1 and as the match key at 10. The row
                // is therefore located by the object's id and keeps that same id.
                if (value.getId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getId());
                }
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Deletes every row whose state is anything other than 1. A row with NULL state is
                // kept, since NULL != 1 is not true in SQL.
                final String _query = "DELETE FROM novel WHERE state != 1";
                return _query;
            }
        };
    }

    @Override
    public List<NovelData> getAll() {
        // No WHERE, ORDER BY or LIMIT, so the whole table is loaded into memory in SQLite's own
        // order.
        final String _sql = "SELECT * FROM novel";
        // Takes zero arguments. The pooled query has to go back through release in finally, or the
        // pool loses it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
            final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("coverUrl");
            final int _cursorIndexOfDetailUrl = _cursor.getColumnIndexOrThrow("detailUrl");
            final int _cursorIndexOfCatalogUrl = _cursor.getColumnIndexOrThrow("catalogUrl");
            final int _cursorIndexOfSourceSiteId = _cursor.getColumnIndexOrThrow("source_site_id");
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
            final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
            // An empty table yields an empty list, never null.
            final List<NovelData> _result = new ArrayList<>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final NovelData _item;
                _item = new NovelData();
                _item.setId(_cursor.getString(_cursorIndexOfId));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setAuthor(_cursor.getString(_cursorIndexOfAuthor));
                _item.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
                _item.setDetailUrl(_cursor.getString(_cursorIndexOfDetailUrl));
                _item.setCatalogUrl(_cursor.getString(_cursorIndexOfCatalogUrl));
                _item.setSourceSiteId(_cursor.getString(_cursorIndexOfSourceSiteId));
                // state is read with getInt and updateTime with getLong, so an updateTime beyond
                // the int range survives the round trip.
                _item.setState(_cursor.getInt(_cursorIndexOfState));
                _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<NovelData> getByIds(String[] ids) {
        // Builds the IN list to match the array. For example, three ids give SELECT * FROM novel
        // WHERE id IN (?,?,?) with an argument count of 3.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM novel WHERE id IN (");
        // ids must not be null, since its length is read before anything else.
        final int _inputSize = ids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // No fixed arguments come before the list, so the count is just the array length.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // Arguments are bound in array order starting at 1. A null element binds NULL, which
        // matches no row, and duplicate ids still return their row only once because IN is a set
        // test.
        int _argIndex = 1;
        for (String _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
            final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("coverUrl");
            final int _cursorIndexOfDetailUrl = _cursor.getColumnIndexOrThrow("detailUrl");
            final int _cursorIndexOfCatalogUrl = _cursor.getColumnIndexOrThrow("catalogUrl");
            final int _cursorIndexOfSourceSiteId = _cursor.getColumnIndexOrThrow("source_site_id");
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
            final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
            // Rows come back in SQLite's order, not the order of ids, and ids with no stored novel
            // are simply absent, so the list can be shorter than the array.
            final List<NovelData> _result = new ArrayList<>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final NovelData _item_1;
                _item_1 = new NovelData();
                _item_1.setId(_cursor.getString(_cursorIndexOfId));
                _item_1.setName(_cursor.getString(_cursorIndexOfName));
                _item_1.setAuthor(_cursor.getString(_cursorIndexOfAuthor));
                _item_1.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
                _item_1.setDetailUrl(_cursor.getString(_cursorIndexOfDetailUrl));
                _item_1.setCatalogUrl(_cursor.getString(_cursorIndexOfCatalogUrl));
                _item_1.setSourceSiteId(_cursor.getString(_cursorIndexOfSourceSiteId));
                _item_1.setState(_cursor.getInt(_cursorIndexOfState));
                _item_1.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public NovelData getById(String novelId) {
        final String _sql = "SELECT * FROM novel WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null novelId binds NULL, which matches no row, so the method returns null just as it
        // does for an unknown id.
        if (novelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, novelId);
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
            final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("coverUrl");
            final int _cursorIndexOfDetailUrl = _cursor.getColumnIndexOrThrow("detailUrl");
            final int _cursorIndexOfCatalogUrl = _cursor.getColumnIndexOrThrow("catalogUrl");
            final int _cursorIndexOfSourceSiteId = _cursor.getColumnIndexOrThrow("source_site_id");
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
            final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
            final NovelData _result;
            // Only the first row is read; an empty cursor yields null, so callers must check the
            // result.
            if(_cursor.moveToFirst()) {
                _result = new NovelData();
                _result.setId(_cursor.getString(_cursorIndexOfId));
                _result.setName(_cursor.getString(_cursorIndexOfName));
                _result.setAuthor(_cursor.getString(_cursorIndexOfAuthor));
                _result.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
                _result.setDetailUrl(_cursor.getString(_cursorIndexOfDetailUrl));
                _result.setCatalogUrl(_cursor.getString(_cursorIndexOfCatalogUrl));
                _result.setSourceSiteId(_cursor.getString(_cursorIndexOfSourceSiteId));
                _result.setState(_cursor.getInt(_cursorIndexOfState));
                _result.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertAll(List<NovelData> datas) {
        // The whole list is inserted in one transaction. A throw on any row skips
        // setTransactionSuccessful, and endTransaction then rolls back the rows already inserted.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(datas);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(NovelData data) {
        this.database.beginTransaction();
        try {
            // The changed-row count returned by handle is ignored, so updating a novel whose id is
            // not stored does nothing and reports nothing.
            this.updateAdapter.handle(data);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<NovelData>> getLiveNovelsStateNegative() {
        // Returns at most the 2000 rows with state -1, newest updateTime first. With 2500 such
        // rows, for example, the 500 oldest are left out.
        final String _sql = "SELECT * FROM novel WHERE state = -1 order by updateTime desc limit 2000";
        // Acquired once and reused by every recompute of this LiveData, which is why it is
        // released in finalize rather than after each query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // ComputableLiveData runs compute on a background executor when the LiveData becomes
        // active and again after each invalidate, then posts the new list to observers.
        return new ComputableLiveData<List<NovelData>>() {
            // Kept as a field because the tracker holds it only weakly; without this reference the
            // observer could be collected and updates would stop.
            private InvalidationTracker.Observer observer;

            @Override
            protected List<NovelData> compute() {
                return queryNovels();
            }

            @Override
            protected void finalize() {
                _statement.release();
            }

            protected List<NovelData> queryNovels() {
                // The observer is registered on the first compute and only once; later recomputes
                // reuse it.
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("novel") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Any write to the novel table, whatever state it touches, triggers a
                            // full requery of this list.
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                // Runs the same acquired statement each time; only the cursor is closed below,
                // leaving the statement for the next recompute.
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
                    final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("coverUrl");
                    final int _cursorIndexOfDetailUrl = _cursor.getColumnIndexOrThrow("detailUrl");
                    final int _cursorIndexOfCatalogUrl = _cursor.getColumnIndexOrThrow("catalogUrl");
                    final int _cursorIndexOfSourceSiteId = _cursor.getColumnIndexOrThrow("source_site_id");
                    final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                    final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
                    final List<NovelData> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NovelData _item;
                        _item = new NovelData();
                        _item.setId(_cursor.getString(_cursorIndexOfId));
                        _item.setName(_cursor.getString(_cursorIndexOfName));
                        _item.setAuthor(_cursor.getString(_cursorIndexOfAuthor));
                        _item.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
                        _item.setDetailUrl(_cursor.getString(_cursorIndexOfDetailUrl));
                        _item.setCatalogUrl(_cursor.getString(_cursorIndexOfCatalogUrl));
                        _item.setSourceSiteId(_cursor.getString(_cursorIndexOfSourceSiteId));
                        _item.setState(_cursor.getInt(_cursorIndexOfState));
                        _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here; _statement stays acquired because the next
                    // invalidation runs it again.
                    _cursor.close();
                }
            }
        }.getLiveData();
    }

    @Override
    public void delete(NovelData data) {
        this.database.beginTransaction();
        try {
            // handle binds only the id, so every other field of data is ignored; the changed-row
            // count it returns is dropped.
            this.deletionAdapter.handle(data);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<NovelData>> getLiveNovelsStateOne() {
        // Same live mechanism as getLiveNovelsStateNegative, but for state 1 and capped at the
        // 1000 newest rows by updateTime.
        final String _sql = "SELECT * FROM novel WHERE state = 1 order by updateTime desc limit 1000";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<NovelData>>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected List<NovelData> compute() {
                return queryNovels();
            }

            @Override
            protected void finalize() {
                _statement.release();
            }

            protected List<NovelData> queryNovels() {
                if (observer == null) {
                    // Watches the whole novel table, so a change to rows of any state reruns this
                    // query.
                    observer = new InvalidationTracker.Observer("novel") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
                    final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("coverUrl");
                    final int _cursorIndexOfDetailUrl = _cursor.getColumnIndexOrThrow("detailUrl");
                    final int _cursorIndexOfCatalogUrl = _cursor.getColumnIndexOrThrow("catalogUrl");
                    final int _cursorIndexOfSourceSiteId = _cursor.getColumnIndexOrThrow("source_site_id");
                    final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                    final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
                    final List<NovelData> _result = new ArrayList<>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final NovelData _item;
                        _item = new NovelData();
                        _item.setId(_cursor.getString(_cursorIndexOfId));
                        _item.setName(_cursor.getString(_cursorIndexOfName));
                        _item.setAuthor(_cursor.getString(_cursorIndexOfAuthor));
                        _item.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
                        _item.setDetailUrl(_cursor.getString(_cursorIndexOfDetailUrl));
                        _item.setCatalogUrl(_cursor.getString(_cursorIndexOfCatalogUrl));
                        _item.setSourceSiteId(_cursor.getString(_cursorIndexOfSourceSiteId));
                        _item.setState(_cursor.getInt(_cursorIndexOfState));
                        _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<NovelData>> getLiveNovelsStateZero() {
        // Same live mechanism for state 0, capped at 1000 rows, newest updateTime first.
        final String _sql = "SELECT * FROM novel WHERE state = 0 order by updateTime desc limit 1000";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<NovelData>>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected List<NovelData> compute() {
                return queryNovels();
            }

            @Override
            protected void finalize() {
                _statement.release();
            }

            protected List<NovelData> queryNovels() {
                if (observer == null) {
                    // Registration happens inside compute, so no observer exists until the
                    // LiveData first becomes active.
                    observer = new InvalidationTracker.Observer("novel") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
                    final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("coverUrl");
                    final int _cursorIndexOfDetailUrl = _cursor.getColumnIndexOrThrow("detailUrl");
                    final int _cursorIndexOfCatalogUrl = _cursor.getColumnIndexOrThrow("catalogUrl");
                    final int _cursorIndexOfSourceSiteId = _cursor.getColumnIndexOrThrow("source_site_id");
                    final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                    final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
                    final List<NovelData> _result = new ArrayList<>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final NovelData _item;
                        _item = new NovelData();
                        _item.setId(_cursor.getString(_cursorIndexOfId));
                        _item.setName(_cursor.getString(_cursorIndexOfName));
                        _item.setAuthor(_cursor.getString(_cursorIndexOfAuthor));
                        _item.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
                        _item.setDetailUrl(_cursor.getString(_cursorIndexOfDetailUrl));
                        _item.setCatalogUrl(_cursor.getString(_cursorIndexOfCatalogUrl));
                        _item.setSourceSiteId(_cursor.getString(_cursorIndexOfSourceSiteId));
                        _item.setState(_cursor.getInt(_cursorIndexOfState));
                        _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        }.getLiveData();
    }

    @Override
    public void deleteNovelsNotStateOne() {
        // Acquires the shared compiled DELETE before the transaction begins; the finally block
        // hands it back for the next call.
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        this.database.beginTransaction();
        try {
            // The returned count of deleted rows is discarded.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after endTransaction inside finally, so the statement is returned even when
            // the delete throws.
            deleteStatement.release(_stmt);
        }
    }

}
