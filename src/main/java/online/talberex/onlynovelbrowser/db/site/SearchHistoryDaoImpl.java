/*
 * Implements the search-history DAO directly on a RoomDatabase. The constructor builds two
 * reusable statements: an insert adapter and a shared DELETE. The write methods run these inside a
 * transaction. queryAll maps cursor rows into SearchHistoryData objects, then frees the cursor and
 * the pooled query in a finally block. All three methods rely on the column names id, text and
 * updateTime matching the table.
 */
package online.talberex.onlynovelbrowser.db.site;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import online.talberex.onlynovelbrowser.data.SearchHistoryData;

public class SearchHistoryDaoImpl implements SearchHistoryDao {
    private final RoomDatabase __db;
    /**
     * Binds one SearchHistoryData into the three placeholders of its INSERT OR REPLACE query, and
     * is reused for every insert call.
     */
    private final EntityInsertionAdapter __insertionAdapterOfSearchHistoryData;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public SearchHistoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSearchHistoryData = new EntityInsertionAdapter<SearchHistoryData>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE mirrors OnConflictStrategy.REPLACE on the interface; keep the two in step.
                return "INSERT OR REPLACE INTO `search_history`(`id`,`text`,`updateTime`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchHistoryData value) {
                // Positions 1 to 3 follow the column order id, text, updateTime in createQuery. A
                // null id or text goes to bindNull instead of bindString.
                if(value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }

                if(value.getText() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getText());
                }

                stmt.bindLong(3, value.getUpdateTime());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM search_history";
            }
        };
    }

    @Override
    public List<SearchHistoryData> queryAll() {
        String _sql = "SELECT * FROM search_history order by updateTime desc limit 100";
        // The 0 means the query takes no bind arguments. The acquired query must be released,
        // which the finally block does.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            // getColumnIndexOrThrow fails at once if a column is absent, instead of reading from a
            // wrong index.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
            // Presized to the cursor's row count, which the LIMIT keeps at 100 or fewer. An empty
            // table yields an empty list, not null.
            ArrayList<SearchHistoryData> _result = new ArrayList<>(_cursor.getCount());

            while(_cursor.moveToNext()) {
                SearchHistoryData _item;
                // Cursor.getString returns null for an SQL NULL, so id and text can be null in the
                // built objects.
                String _tmpId = _cursor.getString(_cursorIndexOfId);
                String _tmpText = _cursor.getString(_cursorIndexOfText);
                long _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item = new SearchHistoryData(_tmpId, _tmpText, _tmpUpdateTime);
                _result.add(_item);
            }

            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool. Both steps run even if
            // a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(SearchHistoryData searchHistoryData) {
        // setTransactionSuccessful() is reached only if the insert did not throw; endTransaction()
        // runs either way.
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfSearchHistoryData.insert(searchHistoryData);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public void deleteAll() {
        // The statement is taken before beginTransaction() and handed back only after
        // endTransaction(), in the finally block.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }

    }
}
