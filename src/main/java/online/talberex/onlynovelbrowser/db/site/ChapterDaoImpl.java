/*
 * Maps the chapter table to ChapterData objects and back through the RoomDatabase passed to the
 * constructor. Writes go through two adapters built once in the constructor. Each adapter owns a
 * fixed SQL statement and a bind routine that copies the object's six fields into numbered
 * placeholders, and insertAll and update run them inside a transaction. Reads acquire a pooled
 * RoomSQLiteQuery, bind the key, walk the Cursor copying each column back through the setters, and
 * close the cursor and release the query in a finally block. The column order in each SQL string
 * must match the placeholder numbers used by its bind method.
 */
package online.talberex.onlynovelbrowser.db.site;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import online.talberex.onlynovelbrowser.data.ChapterData;

/**
 * 章节数据库操作实现类
 */
@SuppressWarnings("unchecked")
public class ChapterDaoImpl implements ChapterDao {
    /**
     * Every statement and query in this class runs against this database, and it is handed to both
     * adapters so they can compile and cache their statements.
     */
    private final RoomDatabase database;
    /**
     * Raw type, so passing a List to insert raises the unchecked warning suppressed on the class.
     */
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Both adapters are created here once; their SQL is compiled only when a write first acquires
     * a statement.
     */
    public ChapterDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ChapterData>(database) {
            @Override
            public String createQuery() {
                // OR IGNORE makes SQLite skip, without an error, any row that would break a
                // uniqueness or key constraint, so inserting a chapter that is already stored
                // leaves that row unchanged.
                return "INSERT OR IGNORE INTO `chapter`(`id`,`novel_id`,`name`,`url`,`content`,`index`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ChapterData value) {
                // Placeholder numbers follow the column list in createQuery: id is 1, novel_id 2,
                // name 3, url 4, content 5, index 6. A null string field becomes SQL NULL instead
                // of throwing.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getNovelId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getNovelId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUrl());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getContent());
                }
                // Bound without a null check, so index is stored as a number every time.
                stmt.bindLong(6, value.getIndex());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ChapterData>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation throw and undo this statement, after which
                // the transaction in update rolls back too.
                return "UPDATE OR ABORT `chapter` SET `id` = ?,`novel_id` = ?,`name` = ?,`url` = ?,`content` = ?,`index` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ChapterData value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getNovelId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getNovelId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUrl());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getContent());
                }
                stmt.bindLong(6, value.getIndex());
                // The id is bound a second time for the WHERE clause, so the row is found by the
                // object's id and keeps that id. A null id binds NULL here, and id = NULL matches
                // no row, so nothing is updated.
                if (value.getId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getId());
                }
            }
        };
    }

    @Override
    public List<ChapterData> getChaptersByNovelId(String novelId) {
        // No ORDER BY, so chapters come back in whatever order SQLite returns them.
        final String _sql = "SELECT * FROM chapter WHERE novel_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null novelId binds NULL, and novel_id = NULL is never true in SQL, so the result is
        // then an empty list.
        if (novelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, novelId);
        }
        Cursor _cursor = this.database.query(_statement);
        try {
            // Column positions are looked up once before the loop. getColumnIndexOrThrow throws if
            // a column is absent, so renaming a column means changing these strings as well.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfNovelId = _cursor.getColumnIndexOrThrow("novel_id");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
            // Sized from the row count so the list does not grow while filling; zero rows give an
            // empty list, never null.
            List<ChapterData> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChapterData _item;
                _item = new ChapterData();
                _item.setId(_cursor.getString(_cursorIndexOfId));
                _item.setNovelId(_cursor.getString(_cursorIndexOfNovelId));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
                _item.setContent(_cursor.getString(_cursorIndexOfContent));
                _item.setIndex(_cursor.getInt(_cursorIndexOfIndex));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query returned to the pool even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertAll(List<ChapterData> datas) {
        // The whole list goes in one transaction. If any insert throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back; for example, a failure on the third of five
        // chapters leaves none of the five stored.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(datas);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(ChapterData data) {
        this.database.beginTransaction();
        try {
            // handle returns the number of rows changed; it is dropped here, so updating a chapter
            // whose id is not stored does nothing and reports nothing.
            this.updateAdapter.handle(data);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public ChapterData getChapterById(String chapterId) {
        final String _sql = "SELECT * FROM chapter WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (chapterId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, chapterId);
        }
        Cursor _cursor = this.database.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfNovelId = _cursor.getColumnIndexOrThrow("novel_id");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
            final ChapterData _result;
            // Only the first row is read. No match, or a null chapterId (which binds NULL and
            // matches nothing), returns null.
            if (_cursor.moveToFirst()) {
                _result = new ChapterData();
                _result.setId(_cursor.getString(_cursorIndexOfId));
                _result.setNovelId(_cursor.getString(_cursorIndexOfNovelId));
                _result.setName(_cursor.getString(_cursorIndexOfName));
                _result.setUrl(_cursor.getString(_cursorIndexOfUrl));
                _result.setContent(_cursor.getString(_cursorIndexOfContent));
                _result.setIndex(_cursor.getInt(_cursorIndexOfIndex));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
