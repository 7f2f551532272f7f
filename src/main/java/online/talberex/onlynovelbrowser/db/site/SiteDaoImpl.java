/*
 * Stores and loads site records in the SQLite table site through Room, flattening each SiteData
 * and its nested rule objects into one row of 33 columns and rebuilding them on read. The
 * constructor builds one insertion adapter whose bind() writes the eight top-level fields and then
 * three rule groups into placeholders 1 to 33, in the exact column order of its INSERT statement.
 * The groups are novel search, chapter list and chapter content. queryAll() and queryById() run
 * the reverse path: they resolve every column index by name, read the top-level strings, and build
 * each rule group only when at least one of its columns is not NULL. insertAll() wraps the batch
 * insert in a transaction, count() returns the row total, and all four methods go through the
 * single RoomDatabase held in __db.
 */
package online.talberex.onlynovelbrowser.db.site;

import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import online.talberex.onlynovelbrowser.data.SiteChapterContentRule;
import online.talberex.onlynovelbrowser.data.SiteChapterListRule;
import online.talberex.onlynovelbrowser.data.SiteData;
import online.talberex.onlynovelbrowser.data.SiteNovelSearchRule;
import online.talberex.onlynovelbrowser.data.SiteRuleData;

/**
 * Implements SiteDao over a RoomDatabase. The unchecked-warning suppression covers the raw
 * EntityInsertionAdapter field, whose insert(List) call in insertAll() is an unchecked call.
 */
@SuppressWarnings("unchecked")
public class SiteDaoImpl implements SiteDao {
  /**
   * Database that every query, insert and transaction goes through; the same instance also backs
   * the insertion adapter built in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Adapter created once per DAO and reused by every insertAll() call. Its statement text comes
   * from createQuery() and its values from bind() below. It is declared with a raw type, hence the
   * class-level suppression.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSiteData;

  /**
   * Only stores the database and builds the insertion adapter; no SQL runs in the constructor.
   */
  public SiteDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous adapter tied to the same database. createQuery() supplies the statement text, and
    // bind() fills the statement once for each element before that element is inserted.
    this.__insertionAdapterOfSiteData = new EntityInsertionAdapter<SiteData>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes placeholder order: positions 1 to 8 are the top-level SiteData
        // fields, 9 to 22 the novel search rule, 23 to 30 the chapter list rule and 31 to 33 the
        // chapter content rule, 33 in all. Adding, removing or reordering a column here means
        // changing bind() and both read methods to match, or values land in the wrong column.
        return "INSERT OR REPLACE INTO `site`(`id`,`name`,`rootUrl`,`logoUrl`,`ua`,`detailPageTemplate`,`catalogPageTemplate`,`chapterPageTemplate`,`novelSearchPageCharset`,`novelSearchReqMethod`,`novelIdRegex`,`novelIdRegexMatcherIndex`,`novelDetailPageUrlPrePathDivision`,`searchUrl`,`keywordParamName`,`pageParamName`,`otherParams`,`novelItemsPath`,`novelDetailUrlPath`,`novelNamePath`,`novelAuthorPath`,`novelCoverUrlPath`,`chapterListPageCharset`,`novelWithCatalogIdRegex`,`novelWithCatalogIdRegexMatcherIndex`,`chapterListPageUrlPrePathDivision`,`chapterListPageCoverUrlPath`,`chapterItemsPath`,`chapterNamePath`,`chapterUrlPath`,`chapterContentPageCharset`,`chapterContentPath`,`chapterContentTrashRegex`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies one SiteData into the statement. Every one of the 33 positions is bound on every
      // path, including the branches where a nested object is missing. A prepared statement keeps
      // earlier bindings until they are overwritten, so this full coverage keeps one element's
      // values from carrying into the next element of a batch.
      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, SiteData value) {
        // Positions 1 to 8 are the plain fields; a null getter value is stored as SQL NULL, not as
        // text.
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
        if (value.getRootUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRootUrl());
        }
        if (value.getLogoUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLogoUrl());
        }
        if (value.getUa() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUa());
        }
        if (value.getDetailPageTemplate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDetailPageTemplate());
        }
        if (value.getCatalogPageTemplate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCatalogPageTemplate());
        }
        if (value.getChapterPageTemplate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getChapterPageTemplate());
        }
        // The rule data is flattened into columns 9 to 33 rather than kept in a separate table. A
        // null SiteRuleData falls to the final else branch, which writes NULL to all 25 of those
        // positions.
        final SiteRuleData _tmpRuleData = value.getRuleData();
        if (_tmpRuleData != null) {
          // The novel search rule occupies positions 9 to 22; if it is null, the else branch below
          // writes 14 NULLs.
          final SiteNovelSearchRule _tmpNovelSearchRule = _tmpRuleData.getNovelSearchRule();
          if (_tmpNovelSearchRule != null) {
            if (_tmpNovelSearchRule.getNovelSearchPageCharset() == null) {
              stmt.bindNull(9);
            } else {
              stmt.bindString(9, _tmpNovelSearchRule.getNovelSearchPageCharset());
            }
            if (_tmpNovelSearchRule.getNovelSearchReqMethod() == null) {
              stmt.bindNull(10);
            } else {
              stmt.bindString(10, _tmpNovelSearchRule.getNovelSearchReqMethod());
            }
            if (_tmpNovelSearchRule.getNovelIdRegex() == null) {
              stmt.bindNull(11);
            } else {
              stmt.bindString(11, _tmpNovelSearchRule.getNovelIdRegex());
            }
            // The matcher index is bound with bindLong and no null check, so whenever a search
            // rule exists, position 12 holds a number; for example, a rule whose index is 2 stores
            // 2. That single non-NULL column is enough for the read methods to rebuild a search
            // rule, even if every other search field is null.
            stmt.bindLong(12, _tmpNovelSearchRule.getNovelIdRegexMatcherIndex());
            // This division value is boxed and may be absent. It gets the same null check as the
            // strings but is bound as a number.
            if (_tmpNovelSearchRule.getNovelDetailPageUrlPrePathDivision() == null) {
              stmt.bindNull(13);
            } else {
              stmt.bindLong(13, _tmpNovelSearchRule.getNovelDetailPageUrlPrePathDivision());
            }
            if (_tmpNovelSearchRule.getSearchUrl() == null) {
              stmt.bindNull(14);
            } else {
              stmt.bindString(14, _tmpNovelSearchRule.getSearchUrl());
            }
            if (_tmpNovelSearchRule.getKeywordParamName() == null) {
              stmt.bindNull(15);
            } else {
              stmt.bindString(15, _tmpNovelSearchRule.getKeywordParamName());
            }
            if (_tmpNovelSearchRule.getPageParamName() == null) {
              stmt.bindNull(16);
            } else {
              stmt.bindString(16, _tmpNovelSearchRule.getPageParamName());
            }
            if (_tmpNovelSearchRule.getOtherParams() == null) {
              stmt.bindNull(17);
            } else {
              stmt.bindString(17, _tmpNovelSearchRule.getOtherParams());
            }
            if (_tmpNovelSearchRule.getNovelItemsPath() == null) {
              stmt.bindNull(18);
            } else {
              stmt.bindString(18, _tmpNovelSearchRule.getNovelItemsPath());
            }
            if (_tmpNovelSearchRule.getNovelDetailUrlPath() == null) {
              stmt.bindNull(19);
            } else {
              stmt.bindString(19, _tmpNovelSearchRule.getNovelDetailUrlPath());
            }
            if (_tmpNovelSearchRule.getNovelNamePath() == null) {
              stmt.bindNull(20);
            } else {
              stmt.bindString(20, _tmpNovelSearchRule.getNovelNamePath());
            }
            if (_tmpNovelSearchRule.getNovelAuthorPath() == null) {
              stmt.bindNull(21);
            } else {
              stmt.bindString(21, _tmpNovelSearchRule.getNovelAuthorPath());
            }
            if (_tmpNovelSearchRule.getNovelCoverUrlPath() == null) {
              stmt.bindNull(22);
            } else {
              stmt.bindString(22, _tmpNovelSearchRule.getNovelCoverUrlPath());
            }
          } else {
            // No search rule: all 14 of its positions, including the numeric 12 and 13, become
            // NULL. When the read methods see all 14 NULL, they turn the row back into a null
            // search rule.
            stmt.bindNull(9);
            stmt.bindNull(10);
            stmt.bindNull(11);
            stmt.bindNull(12);
            stmt.bindNull(13);
            stmt.bindNull(14);
            stmt.bindNull(15);
            stmt.bindNull(16);
            stmt.bindNull(17);
            stmt.bindNull(18);
            stmt.bindNull(19);
            stmt.bindNull(20);
            stmt.bindNull(21);
            stmt.bindNull(22);
          }
          // The chapter list rule occupies positions 23 to 30, with its primitive matcher index at
          // 25 and its boxed division value at 26.
          final SiteChapterListRule _tmpChapterListRule = _tmpRuleData.getChapterListRule();
          if (_tmpChapterListRule != null) {
            if (_tmpChapterListRule.getChapterListPageCharset() == null) {
              stmt.bindNull(23);
            } else {
              stmt.bindString(23, _tmpChapterListRule.getChapterListPageCharset());
            }
            if (_tmpChapterListRule.getNovelWithCatalogIdRegex() == null) {
              stmt.bindNull(24);
            } else {
              stmt.bindString(24, _tmpChapterListRule.getNovelWithCatalogIdRegex());
            }
            // Like position 12, position 25 is written without a null check. Any stored chapter
            // list rule therefore leaves a number here and reads back as a non-null rule.
            stmt.bindLong(25, _tmpChapterListRule.getNovelWithCatalogIdRegexMatcherIndex());
            // Boxed division value, null-checked like position 13 and bound as a number when
            // present.
            if (_tmpChapterListRule.getChapterListPageUrlPrePathDivision() == null) {
              stmt.bindNull(26);
            } else {
              stmt.bindLong(26, _tmpChapterListRule.getChapterListPageUrlPrePathDivision());
            }
            if (_tmpChapterListRule.getChapterListPageCoverUrlPath() == null) {
              stmt.bindNull(27);
            } else {
              stmt.bindString(27, _tmpChapterListRule.getChapterListPageCoverUrlPath());
            }
            if (_tmpChapterListRule.getChapterItemsPath() == null) {
              stmt.bindNull(28);
            } else {
              stmt.bindString(28, _tmpChapterListRule.getChapterItemsPath());
            }
            if (_tmpChapterListRule.getChapterNamePath() == null) {
              stmt.bindNull(29);
            } else {
              stmt.bindString(29, _tmpChapterListRule.getChapterNamePath());
            }
            if (_tmpChapterListRule.getChapterUrlPath() == null) {
              stmt.bindNull(30);
            } else {
              stmt.bindString(30, _tmpChapterListRule.getChapterUrlPath());
            }
          } else {
            // No chapter list rule: positions 23 to 30 all become NULL.
            stmt.bindNull(23);
            stmt.bindNull(24);
            stmt.bindNull(25);
            stmt.bindNull(26);
            stmt.bindNull(27);
            stmt.bindNull(28);
            stmt.bindNull(29);
            stmt.bindNull(30);
          }
          // The chapter content rule holds three strings at positions 31 to 33. It has no
          // primitive field, so a rule whose three strings are all null is stored as three NULLs
          // and reads back as a null rule rather than an empty one.
          final SiteChapterContentRule _tmpChapterContentRule = _tmpRuleData.getChapterContentRule();
          if (_tmpChapterContentRule != null) {
            if (_tmpChapterContentRule.getChapterContentPageCharset() == null) {
              stmt.bindNull(31);
            } else {
              stmt.bindString(31, _tmpChapterContentRule.getChapterContentPageCharset());
            }
            if (_tmpChapterContentRule.getChapterContentPath() == null) {
              stmt.bindNull(32);
            } else {
              stmt.bindString(32, _tmpChapterContentRule.getChapterContentPath());
            }
            if (_tmpChapterContentRule.getChapterContentTrashRegex() == null) {
              stmt.bindNull(33);
            } else {
              stmt.bindString(33, _tmpChapterContentRule.getChapterContentTrashRegex());
            }
          } else {
            // No content rule: positions 31 to 33 become NULL.
            stmt.bindNull(31);
            stmt.bindNull(32);
            stmt.bindNull(33);
          }
        } else {
          // With no rule data at all, positions 9 to 33 are NULL, and the read methods test these
          // same 25 columns and return a null SiteRuleData for such a row. A SiteRuleData holding
          // three null rules produces the same 25 NULLs, so it also reads back as null.
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
          stmt.bindNull(32);
          stmt.bindNull(33);
        }
      }
    };
  }

  /**
   * Loads every row of site as SiteData, in whatever order SQLite returns them, since the query
   * has no ORDER BY. An empty table gives an empty list, never null.
   */
  @Override
  public List<SiteData> queryAll() {
    // SELECT * returns every column, so the name lookups below find all 33 columns the mapping
    // needs.
    final String _sql = "SELECT * FROM site";
    // Acquires a pooled query object with zero argument slots. It is released in the finally block
    // so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    // From here on, the finally block closes the cursor and releases the statement on every exit,
    // including an exception while mapping rows.
    try {
      // Column positions are looked up by name once, before the loop, so the mapping does not
      // depend on the order in which SELECT * returns columns. getColumnIndexOrThrow throws if a
      // column is missing, for example when the table lacks one of these 33 names.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfRootUrl = _cursor.getColumnIndexOrThrow("rootUrl");
      final int _cursorIndexOfLogoUrl = _cursor.getColumnIndexOrThrow("logoUrl");
      final int _cursorIndexOfUa = _cursor.getColumnIndexOrThrow("ua");
      final int _cursorIndexOfDetailPageTemplate = _cursor.getColumnIndexOrThrow("detailPageTemplate");
      final int _cursorIndexOfCatalogPageTemplate = _cursor.getColumnIndexOrThrow("catalogPageTemplate");
      final int _cursorIndexOfChapterPageTemplate = _cursor.getColumnIndexOrThrow("chapterPageTemplate");
      final int _cursorIndexOfNovelSearchPageCharset = _cursor.getColumnIndexOrThrow("novelSearchPageCharset");
      final int _cursorIndexOfNovelSearchReqMethod = _cursor.getColumnIndexOrThrow("novelSearchReqMethod");
      final int _cursorIndexOfNovelIdRegex = _cursor.getColumnIndexOrThrow("novelIdRegex");
      final int _cursorIndexOfNovelIdRegexMatcherIndex = _cursor.getColumnIndexOrThrow("novelIdRegexMatcherIndex");
      final int _cursorIndexOfNovelDetailPageUrlPrePathDivision = _cursor.getColumnIndexOrThrow("novelDetailPageUrlPrePathDivision");
      final int _cursorIndexOfSearchUrl = _cursor.getColumnIndexOrThrow("searchUrl");
      final int _cursorIndexOfKeywordParamName = _cursor.getColumnIndexOrThrow("keywordParamName");
      final int _cursorIndexOfPageParamName = _cursor.getColumnIndexOrThrow("pageParamName");
      final int _cursorIndexOfOtherParams = _cursor.getColumnIndexOrThrow("otherParams");
      final int _cursorIndexOfNovelItemsPath = _cursor.getColumnIndexOrThrow("novelItemsPath");
      final int _cursorIndexOfNovelDetailUrlPath = _cursor.getColumnIndexOrThrow("novelDetailUrlPath");
      final int _cursorIndexOfNovelNamePath = _cursor.getColumnIndexOrThrow("novelNamePath");
      final int _cursorIndexOfNovelAuthorPath = _cursor.getColumnIndexOrThrow("novelAuthorPath");
      final int _cursorIndexOfNovelCoverUrlPath = _cursor.getColumnIndexOrThrow("novelCoverUrlPath");
      final int _cursorIndexOfChapterListPageCharset = _cursor.getColumnIndexOrThrow("chapterListPageCharset");
      final int _cursorIndexOfNovelWithCatalogIdRegex = _cursor.getColumnIndexOrThrow("novelWithCatalogIdRegex");
      final int _cursorIndexOfNovelWithCatalogIdRegexMatcherIndex = _cursor.getColumnIndexOrThrow("novelWithCatalogIdRegexMatcherIndex");
      final int _cursorIndexOfChapterListPageUrlPrePathDivision = _cursor.getColumnIndexOrThrow("chapterListPageUrlPrePathDivision");
      final int _cursorIndexOfChapterListPageCoverUrlPath = _cursor.getColumnIndexOrThrow("chapterListPageCoverUrlPath");
      final int _cursorIndexOfChapterItemsPath = _cursor.getColumnIndexOrThrow("chapterItemsPath");
      final int _cursorIndexOfChapterNamePath = _cursor.getColumnIndexOrThrow("chapterNamePath");
      final int _cursorIndexOfChapterUrlPath = _cursor.getColumnIndexOrThrow("chapterUrlPath");
      final int _cursorIndexOfChapterContentPageCharset = _cursor.getColumnIndexOrThrow("chapterContentPageCharset");
      final int _cursorIndexOfChapterContentPath = _cursor.getColumnIndexOrThrow("chapterContentPath");
      final int _cursorIndexOfChapterContentTrashRegex = _cursor.getColumnIndexOrThrow("chapterContentTrashRegex");
      // The list is sized from the cursor's row count, so it does not grow while rows are added.
      final List<SiteData> _result = new ArrayList<SiteData>(_cursor.getCount());
      // Builds one SiteData per row. The loop ends when moveToNext() returns false after the last
      // row, or at once for an empty result.
      while(_cursor.moveToNext()) {
        final SiteData _item;
        final String _tmpId;
        // Top-level strings are read without NULL checks, unlike the rule groups below, which must
        // first decide whether their object exists at all.
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpRootUrl;
        _tmpRootUrl = _cursor.getString(_cursorIndexOfRootUrl);
        final String _tmpLogoUrl;
        _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        final String _tmpUa;
        _tmpUa = _cursor.getString(_cursorIndexOfUa);
        final String _tmpDetailPageTemplate;
        _tmpDetailPageTemplate = _cursor.getString(_cursorIndexOfDetailPageTemplate);
        final String _tmpCatalogPageTemplate;
        _tmpCatalogPageTemplate = _cursor.getString(_cursorIndexOfCatalogPageTemplate);
        final String _tmpChapterPageTemplate;
        _tmpChapterPageTemplate = _cursor.getString(_cursorIndexOfChapterPageTemplate);
        final SiteRuleData _tmpRuleData;
        // The whole SiteRuleData is null only when all 25 rule columns, positions 9 to 33 of the
        // insert, are NULL. A single non-NULL value in any group, such as a matcher index of 0,
        // makes the rule data non-null and sends each group through its own check below.
        if (_cursor.isNull(_cursorIndexOfNovelSearchPageCharset) && _cursor.isNull(_cursorIndexOfNovelSearchReqMethod) && _cursor.isNull(_cursorIndexOfNovelIdRegex) && _cursor.isNull(_cursorIndexOfNovelIdRegexMatcherIndex) && _cursor.isNull(_cursorIndexOfNovelDetailPageUrlPrePathDivision) && _cursor.isNull(_cursorIndexOfSearchUrl) && _cursor.isNull(_cursorIndexOfKeywordParamName) && _cursor.isNull(_cursorIndexOfPageParamName) && _cursor.isNull(_cursorIndexOfOtherParams) && _cursor.isNull(_cursorIndexOfNovelItemsPath) && _cursor.isNull(_cursorIndexOfNovelDetailUrlPath) && _cursor.isNull(_cursorIndexOfNovelNamePath) && _cursor.isNull(_cursorIndexOfNovelAuthorPath) && _cursor.isNull(_cursorIndexOfNovelCoverUrlPath) && _cursor.isNull(_cursorIndexOfChapterListPageCharset) && _cursor.isNull(_cursorIndexOfNovelWithCatalogIdRegex) && _cursor.isNull(_cursorIndexOfNovelWithCatalogIdRegexMatcherIndex) && _cursor.isNull(_cursorIndexOfChapterListPageUrlPrePathDivision) && _cursor.isNull(_cursorIndexOfChapterListPageCoverUrlPath) && _cursor.isNull(_cursorIndexOfChapterItemsPath) && _cursor.isNull(_cursorIndexOfChapterNamePath) && _cursor.isNull(_cursorIndexOfChapterUrlPath) && _cursor.isNull(_cursorIndexOfChapterContentPageCharset) && _cursor.isNull(_cursorIndexOfChapterContentPath) && _cursor.isNull(_cursorIndexOfChapterContentTrashRegex)) {
          _tmpRuleData = null;
        } else {
          final SiteNovelSearchRule _tmpNovelSearchRule;
          // The search rule is rebuilt only if at least one of its 14 columns is non-NULL. Because
          // insert always writes the matcher index for a present rule, a search rule stored by
          // this DAO always passes this check.
          if (_cursor.isNull(_cursorIndexOfNovelSearchPageCharset) && _cursor.isNull(_cursorIndexOfNovelSearchReqMethod) && _cursor.isNull(_cursorIndexOfNovelIdRegex) && _cursor.isNull(_cursorIndexOfNovelIdRegexMatcherIndex) && _cursor.isNull(_cursorIndexOfNovelDetailPageUrlPrePathDivision) && _cursor.isNull(_cursorIndexOfSearchUrl) && _cursor.isNull(_cursorIndexOfKeywordParamName) && _cursor.isNull(_cursorIndexOfPageParamName) && _cursor.isNull(_cursorIndexOfOtherParams) && _cursor.isNull(_cursorIndexOfNovelItemsPath) && _cursor.isNull(_cursorIndexOfNovelDetailUrlPath) && _cursor.isNull(_cursorIndexOfNovelNamePath) && _cursor.isNull(_cursorIndexOfNovelAuthorPath) && _cursor.isNull(_cursorIndexOfNovelCoverUrlPath)) {
            _tmpNovelSearchRule = null;
          } else {
            final String _tmpNovelSearchPageCharset;
            _tmpNovelSearchPageCharset = _cursor.getString(_cursorIndexOfNovelSearchPageCharset);
            final String _tmpNovelSearchReqMethod;
            _tmpNovelSearchReqMethod = _cursor.getString(_cursorIndexOfNovelSearchReqMethod);
            final String _tmpNovelIdRegex;
            _tmpNovelIdRegex = _cursor.getString(_cursorIndexOfNovelIdRegex);
            final int _tmpNovelIdRegexMatcherIndex;
            // The primitive matcher index is read with getInt and no NULL check, unlike the boxed
            // division value just below.
            _tmpNovelIdRegexMatcherIndex = _cursor.getInt(_cursorIndexOfNovelIdRegexMatcherIndex);
            final Integer _tmpNovelDetailPageUrlPrePathDivision;
            // The division value is checked for NULL first, so an absent value stays a null
            // Integer instead of becoming a number.
            if (_cursor.isNull(_cursorIndexOfNovelDetailPageUrlPrePathDivision)) {
              _tmpNovelDetailPageUrlPrePathDivision = null;
            } else {
              _tmpNovelDetailPageUrlPrePathDivision = _cursor.getInt(_cursorIndexOfNovelDetailPageUrlPrePathDivision);
            }
            final String _tmpSearchUrl;
            _tmpSearchUrl = _cursor.getString(_cursorIndexOfSearchUrl);
            final String _tmpKeywordParamName;
            _tmpKeywordParamName = _cursor.getString(_cursorIndexOfKeywordParamName);
            final String _tmpPageParamName;
            _tmpPageParamName = _cursor.getString(_cursorIndexOfPageParamName);
            final String _tmpOtherParams;
            _tmpOtherParams = _cursor.getString(_cursorIndexOfOtherParams);
            final String _tmpNovelItemsPath;
            _tmpNovelItemsPath = _cursor.getString(_cursorIndexOfNovelItemsPath);
            final String _tmpNovelDetailUrlPath;
            _tmpNovelDetailUrlPath = _cursor.getString(_cursorIndexOfNovelDetailUrlPath);
            final String _tmpNovelNamePath;
            _tmpNovelNamePath = _cursor.getString(_cursorIndexOfNovelNamePath);
            final String _tmpNovelAuthorPath;
            _tmpNovelAuthorPath = _cursor.getString(_cursorIndexOfNovelAuthorPath);
            final String _tmpNovelCoverUrlPath;
            _tmpNovelCoverUrlPath = _cursor.getString(_cursorIndexOfNovelCoverUrlPath);
            // Arguments are passed by position, so their order must match the SiteNovelSearchRule
            // constructor. The same call appears in queryById(), and both must change together.
            _tmpNovelSearchRule = new SiteNovelSearchRule(_tmpNovelSearchPageCharset,_tmpNovelSearchReqMethod,_tmpNovelIdRegex,_tmpNovelIdRegexMatcherIndex,_tmpNovelDetailPageUrlPrePathDivision,_tmpSearchUrl,_tmpKeywordParamName,_tmpPageParamName,_tmpOtherParams,_tmpNovelItemsPath,_tmpNovelDetailUrlPath,_tmpNovelNamePath,_tmpNovelAuthorPath,_tmpNovelCoverUrlPath);
          }
          final SiteChapterListRule _tmpChapterListRule;
          // The chapter list rule is rebuilt when any of its eight columns is non-NULL. Its
          // matcher index column, always written for a present rule, makes such a rule come back
          // non-null.
          if (_cursor.isNull(_cursorIndexOfChapterListPageCharset) && _cursor.isNull(_cursorIndexOfNovelWithCatalogIdRegex) && _cursor.isNull(_cursorIndexOfNovelWithCatalogIdRegexMatcherIndex) && _cursor.isNull(_cursorIndexOfChapterListPageUrlPrePathDivision) && _cursor.isNull(_cursorIndexOfChapterListPageCoverUrlPath) && _cursor.isNull(_cursorIndexOfChapterItemsPath) && _cursor.isNull(_cursorIndexOfChapterNamePath) && _cursor.isNull(_cursorIndexOfChapterUrlPath)) {
            _tmpChapterListRule = null;
          } else {
            final String _tmpChapterListPageCharset;
            _tmpChapterListPageCharset = _cursor.getString(_cursorIndexOfChapterListPageCharset);
            final String _tmpNovelWithCatalogIdRegex;
            _tmpNovelWithCatalogIdRegex = _cursor.getString(_cursorIndexOfNovelWithCatalogIdRegex);
            final int _tmpNovelWithCatalogIdRegexMatcherIndex;
            _tmpNovelWithCatalogIdRegexMatcherIndex = _cursor.getInt(_cursorIndexOfNovelWithCatalogIdRegexMatcherIndex);
            final Integer _tmpChapterListPageUrlPrePathDivision;
            // Boxed division value; NULL is kept as null, as for the search rule.
            if (_cursor.isNull(_cursorIndexOfChapterListPageUrlPrePathDivision)) {
              _tmpChapterListPageUrlPrePathDivision = null;
            } else {
              _tmpChapterListPageUrlPrePathDivision = _cursor.getInt(_cursorIndexOfChapterListPageUrlPrePathDivision);
            }
            final String _tmpChapterListPageCoverUrlPath;
            _tmpChapterListPageCoverUrlPath = _cursor.getString(_cursorIndexOfChapterListPageCoverUrlPath);
            final String _tmpChapterItemsPath;
            _tmpChapterItemsPath = _cursor.getString(_cursorIndexOfChapterItemsPath);
            final String _tmpChapterNamePath;
            _tmpChapterNamePath = _cursor.getString(_cursorIndexOfChapterNamePath);
            final String _tmpChapterUrlPath;
            _tmpChapterUrlPath = _cursor.getString(_cursorIndexOfChapterUrlPath);
            // Positional arguments must follow the SiteChapterListRule constructor, here and in
            // queryById().
            _tmpChapterListRule = new SiteChapterListRule(_tmpChapterListPageCharset,_tmpNovelWithCatalogIdRegex,_tmpNovelWithCatalogIdRegexMatcherIndex,_tmpChapterListPageUrlPrePathDivision,_tmpChapterListPageCoverUrlPath,_tmpChapterItemsPath,_tmpChapterNamePath,_tmpChapterUrlPath);
          }
          final SiteChapterContentRule _tmpChapterContentRule;
          // The chapter content rule depends on only three string columns. When all three are NULL
          // it becomes null, even if the stored rule was an object with three null strings.
          if (_cursor.isNull(_cursorIndexOfChapterContentPageCharset) && _cursor.isNull(_cursorIndexOfChapterContentPath) && _cursor.isNull(_cursorIndexOfChapterContentTrashRegex)) {
            _tmpChapterContentRule = null;
          } else {
            // At least one of the three columns is non-NULL here, so a content rule is built from
            // whatever getString returns for each column.
            final String _tmpChapterContentPageCharset;
            _tmpChapterContentPageCharset = _cursor.getString(_cursorIndexOfChapterContentPageCharset);
            final String _tmpChapterContentPath;
            _tmpChapterContentPath = _cursor.getString(_cursorIndexOfChapterContentPath);
            final String _tmpChapterContentTrashRegex;
            _tmpChapterContentTrashRegex = _cursor.getString(_cursorIndexOfChapterContentTrashRegex);
            _tmpChapterContentRule = new SiteChapterContentRule(_tmpChapterContentPageCharset,_tmpChapterContentPath,_tmpChapterContentTrashRegex);
          }
          // Built even when one or two of its rules are null; only the all-NULL case above yields
          // a null SiteRuleData.
          _tmpRuleData = new SiteRuleData(_tmpNovelSearchRule,_tmpChapterListRule,_tmpChapterContentRule);
        }
        // The SiteData constructor takes the rule data sixth, between the user agent and the three
        // page templates, which differs from the column order of the table. Keep this argument
        // order in step with that constructor.
        _item = new SiteData(_tmpId,_tmpName,_tmpRootUrl,_tmpLogoUrl,_tmpUa,_tmpRuleData,_tmpDetailPageTemplate,_tmpCatalogPageTemplate,_tmpChapterPageTemplate);
        _result.add(_item);
      }
      // The returned list holds new objects built from the cursor; nothing is cached between
      // calls.
      return _result;
    } finally {
      // The cursor is closed first, then the query object goes back to Room's pool. Both steps run
      // on every exit, including an exception thrown while mapping a row.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads the site whose id column equals the given id, or returns null when no row matches.
   * Mapping is the same as in queryAll(), applied to at most one row.
   */
  @Override
  public SiteData queryById(String id) {
    // Parameterized query: the id is bound to the placeholder, never concatenated into the SQL
    // text.
    final String _sql = "SELECT * FROM site WHERE id = ?";
    // One argument slot for the id placeholder; argument indexes start at 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL. Since id = NULL is never true in SQL, the query then returns
    // no rows and the method returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Runs the query with the id bound; the column indexes below are resolved by name, as in
    // queryAll().
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfRootUrl = _cursor.getColumnIndexOrThrow("rootUrl");
      final int _cursorIndexOfLogoUrl = _cursor.getColumnIndexOrThrow("logoUrl");
      final int _cursorIndexOfUa = _cursor.getColumnIndexOrThrow("ua");
      final int _cursorIndexOfDetailPageTemplate = _cursor.getColumnIndexOrThrow("detailPageTemplate");
      final int _cursorIndexOfCatalogPageTemplate = _cursor.getColumnIndexOrThrow("catalogPageTemplate");
      final int _cursorIndexOfChapterPageTemplate = _cursor.getColumnIndexOrThrow("chapterPageTemplate");
      final int _cursorIndexOfNovelSearchPageCharset = _cursor.getColumnIndexOrThrow("novelSearchPageCharset");
      final int _cursorIndexOfNovelSearchReqMethod = _cursor.getColumnIndexOrThrow("novelSearchReqMethod");
      final int _cursorIndexOfNovelIdRegex = _cursor.getColumnIndexOrThrow("novelIdRegex");
      final int _cursorIndexOfNovelIdRegexMatcherIndex = _cursor.getColumnIndexOrThrow("novelIdRegexMatcherIndex");
      final int _cursorIndexOfNovelDetailPageUrlPrePathDivision = _cursor.getColumnIndexOrThrow("novelDetailPageUrlPrePathDivision");
      final int _cursorIndexOfSearchUrl = _cursor.getColumnIndexOrThrow("searchUrl");
      final int _cursorIndexOfKeywordParamName = _cursor.getColumnIndexOrThrow("keywordParamName");
      final int _cursorIndexOfPageParamName = _cursor.getColumnIndexOrThrow("pageParamName");
      final int _cursorIndexOfOtherParams = _cursor.getColumnIndexOrThrow("otherParams");
      final int _cursorIndexOfNovelItemsPath = _cursor.getColumnIndexOrThrow("novelItemsPath");
      final int _cursorIndexOfNovelDetailUrlPath = _cursor.getColumnIndexOrThrow("novelDetailUrlPath");
      final int _cursorIndexOfNovelNamePath = _cursor.getColumnIndexOrThrow("novelNamePath");
      final int _cursorIndexOfNovelAuthorPath = _cursor.getColumnIndexOrThrow("novelAuthorPath");
      final int _cursorIndexOfNovelCoverUrlPath = _cursor.getColumnIndexOrThrow("novelCoverUrlPath");
      final int _cursorIndexOfChapterListPageCharset = _cursor.getColumnIndexOrThrow("chapterListPageCharset");
      final int _cursorIndexOfNovelWithCatalogIdRegex = _cursor.getColumnIndexOrThrow("novelWithCatalogIdRegex");
      final int _cursorIndexOfNovelWithCatalogIdRegexMatcherIndex = _cursor.getColumnIndexOrThrow("novelWithCatalogIdRegexMatcherIndex");
      final int _cursorIndexOfChapterListPageUrlPrePathDivision = _cursor.getColumnIndexOrThrow("chapterListPageUrlPrePathDivision");
      final int _cursorIndexOfChapterListPageCoverUrlPath = _cursor.getColumnIndexOrThrow("chapterListPageCoverUrlPath");
      final int _cursorIndexOfChapterItemsPath = _cursor.getColumnIndexOrThrow("chapterItemsPath");
      final int _cursorIndexOfChapterNamePath = _cursor.getColumnIndexOrThrow("chapterNamePath");
      final int _cursorIndexOfChapterUrlPath = _cursor.getColumnIndexOrThrow("chapterUrlPath");
      final int _cursorIndexOfChapterContentPageCharset = _cursor.getColumnIndexOrThrow("chapterContentPageCharset");
      final int _cursorIndexOfChapterContentPath = _cursor.getColumnIndexOrThrow("chapterContentPath");
      final int _cursorIndexOfChapterContentTrashRegex = _cursor.getColumnIndexOrThrow("chapterContentTrashRegex");
      final SiteData _result;
      // Only the first row is mapped. If several rows shared an id, the rest would be ignored, and
      // an empty result goes to the null branch.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpRootUrl;
        _tmpRootUrl = _cursor.getString(_cursorIndexOfRootUrl);
        final String _tmpLogoUrl;
        _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        final String _tmpUa;
        _tmpUa = _cursor.getString(_cursorIndexOfUa);
        final String _tmpDetailPageTemplate;
        _tmpDetailPageTemplate = _cursor.getString(_cursorIndexOfDetailPageTemplate);
        final String _tmpCatalogPageTemplate;
        _tmpCatalogPageTemplate = _cursor.getString(_cursorIndexOfCatalogPageTemplate);
        final String _tmpChapterPageTemplate;
        _tmpChapterPageTemplate = _cursor.getString(_cursorIndexOfChapterPageTemplate);
        final SiteRuleData _tmpRuleData;
        // Same all-NULL test over the 25 rule columns as in queryAll(); a change to one copy must
        // be made to the other.
        if (_cursor.isNull(_cursorIndexOfNovelSearchPageCharset) && _cursor.isNull(_cursorIndexOfNovelSearchReqMethod) && _cursor.isNull(_cursorIndexOfNovelIdRegex) && _cursor.isNull(_cursorIndexOfNovelIdRegexMatcherIndex) && _cursor.isNull(_cursorIndexOfNovelDetailPageUrlPrePathDivision) && _cursor.isNull(_cursorIndexOfSearchUrl) && _cursor.isNull(_cursorIndexOfKeywordParamName) && _cursor.isNull(_cursorIndexOfPageParamName) && _cursor.isNull(_cursorIndexOfOtherParams) && _cursor.isNull(_cursorIndexOfNovelItemsPath) && _cursor.isNull(_cursorIndexOfNovelDetailUrlPath) && _cursor.isNull(_cursorIndexOfNovelNamePath) && _cursor.isNull(_cursorIndexOfNovelAuthorPath) && _cursor.isNull(_cursorIndexOfNovelCoverUrlPath) && _cursor.isNull(_cursorIndexOfChapterListPageCharset) && _cursor.isNull(_cursorIndexOfNovelWithCatalogIdRegex) && _cursor.isNull(_cursorIndexOfNovelWithCatalogIdRegexMatcherIndex) && _cursor.isNull(_cursorIndexOfChapterListPageUrlPrePathDivision) && _cursor.isNull(_cursorIndexOfChapterListPageCoverUrlPath) && _cursor.isNull(_cursorIndexOfChapterItemsPath) && _cursor.isNull(_cursorIndexOfChapterNamePath) && _cursor.isNull(_cursorIndexOfChapterUrlPath) && _cursor.isNull(_cursorIndexOfChapterContentPageCharset) && _cursor.isNull(_cursorIndexOfChapterContentPath) && _cursor.isNull(_cursorIndexOfChapterContentTrashRegex)) {
          _tmpRuleData = null;
        } else {
          final SiteNovelSearchRule _tmpNovelSearchRule;
          // Same 14-column test as in queryAll(); the always-written matcher index makes a stored
          // search rule pass it.
          if (_cursor.isNull(_cursorIndexOfNovelSearchPageCharset) && _cursor.isNull(_cursorIndexOfNovelSearchReqMethod) && _cursor.isNull(_cursorIndexOfNovelIdRegex) && _cursor.isNull(_cursorIndexOfNovelIdRegexMatcherIndex) && _cursor.isNull(_cursorIndexOfNovelDetailPageUrlPrePathDivision) && _cursor.isNull(_cursorIndexOfSearchUrl) && _cursor.isNull(_cursorIndexOfKeywordParamName) && _cursor.isNull(_cursorIndexOfPageParamName) && _cursor.isNull(_cursorIndexOfOtherParams) && _cursor.isNull(_cursorIndexOfNovelItemsPath) && _cursor.isNull(_cursorIndexOfNovelDetailUrlPath) && _cursor.isNull(_cursorIndexOfNovelNamePath) && _cursor.isNull(_cursorIndexOfNovelAuthorPath) && _cursor.isNull(_cursorIndexOfNovelCoverUrlPath)) {
            _tmpNovelSearchRule = null;
          } else {
            final String _tmpNovelSearchPageCharset;
            _tmpNovelSearchPageCharset = _cursor.getString(_cursorIndexOfNovelSearchPageCharset);
            final String _tmpNovelSearchReqMethod;
            _tmpNovelSearchReqMethod = _cursor.getString(_cursorIndexOfNovelSearchReqMethod);
            final String _tmpNovelIdRegex;
            _tmpNovelIdRegex = _cursor.getString(_cursorIndexOfNovelIdRegex);
            final int _tmpNovelIdRegexMatcherIndex;
            // As in queryAll(), the matcher index is read as a primitive int, while the division
            // value below keeps NULL as null.
            _tmpNovelIdRegexMatcherIndex = _cursor.getInt(_cursorIndexOfNovelIdRegexMatcherIndex);
            final Integer _tmpNovelDetailPageUrlPrePathDivision;
            if (_cursor.isNull(_cursorIndexOfNovelDetailPageUrlPrePathDivision)) {
              _tmpNovelDetailPageUrlPrePathDivision = null;
            } else {
              _tmpNovelDetailPageUrlPrePathDivision = _cursor.getInt(_cursorIndexOfNovelDetailPageUrlPrePathDivision);
            }
            final String _tmpSearchUrl;
            _tmpSearchUrl = _cursor.getString(_cursorIndexOfSearchUrl);
            final String _tmpKeywordParamName;
            _tmpKeywordParamName = _cursor.getString(_cursorIndexOfKeywordParamName);
            final String _tmpPageParamName;
            _tmpPageParamName = _cursor.getString(_cursorIndexOfPageParamName);
            final String _tmpOtherParams;
            _tmpOtherParams = _cursor.getString(_cursorIndexOfOtherParams);
            final String _tmpNovelItemsPath;
            _tmpNovelItemsPath = _cursor.getString(_cursorIndexOfNovelItemsPath);
            final String _tmpNovelDetailUrlPath;
            _tmpNovelDetailUrlPath = _cursor.getString(_cursorIndexOfNovelDetailUrlPath);
            final String _tmpNovelNamePath;
            _tmpNovelNamePath = _cursor.getString(_cursorIndexOfNovelNamePath);
            final String _tmpNovelAuthorPath;
            _tmpNovelAuthorPath = _cursor.getString(_cursorIndexOfNovelAuthorPath);
            final String _tmpNovelCoverUrlPath;
            _tmpNovelCoverUrlPath = _cursor.getString(_cursorIndexOfNovelCoverUrlPath);
            _tmpNovelSearchRule = new SiteNovelSearchRule(_tmpNovelSearchPageCharset,_tmpNovelSearchReqMethod,_tmpNovelIdRegex,_tmpNovelIdRegexMatcherIndex,_tmpNovelDetailPageUrlPrePathDivision,_tmpSearchUrl,_tmpKeywordParamName,_tmpPageParamName,_tmpOtherParams,_tmpNovelItemsPath,_tmpNovelDetailUrlPath,_tmpNovelNamePath,_tmpNovelAuthorPath,_tmpNovelCoverUrlPath);
          }
          final SiteChapterListRule _tmpChapterListRule;
          // Same eight-column test for the chapter list rule as in queryAll().
          if (_cursor.isNull(_cursorIndexOfChapterListPageCharset) && _cursor.isNull(_cursorIndexOfNovelWithCatalogIdRegex) && _cursor.isNull(_cursorIndexOfNovelWithCatalogIdRegexMatcherIndex) && _cursor.isNull(_cursorIndexOfChapterListPageUrlPrePathDivision) && _cursor.isNull(_cursorIndexOfChapterListPageCoverUrlPath) && _cursor.isNull(_cursorIndexOfChapterItemsPath) && _cursor.isNull(_cursorIndexOfChapterNamePath) && _cursor.isNull(_cursorIndexOfChapterUrlPath)) {
            _tmpChapterListRule = null;
          } else {
            final String _tmpChapterListPageCharset;
            _tmpChapterListPageCharset = _cursor.getString(_cursorIndexOfChapterListPageCharset);
            final String _tmpNovelWithCatalogIdRegex;
            _tmpNovelWithCatalogIdRegex = _cursor.getString(_cursorIndexOfNovelWithCatalogIdRegex);
            final int _tmpNovelWithCatalogIdRegexMatcherIndex;
            _tmpNovelWithCatalogIdRegexMatcherIndex = _cursor.getInt(_cursorIndexOfNovelWithCatalogIdRegexMatcherIndex);
            final Integer _tmpChapterListPageUrlPrePathDivision;
            if (_cursor.isNull(_cursorIndexOfChapterListPageUrlPrePathDivision)) {
              _tmpChapterListPageUrlPrePathDivision = null;
            } else {
              _tmpChapterListPageUrlPrePathDivision = _cursor.getInt(_cursorIndexOfChapterListPageUrlPrePathDivision);
            }
            final String _tmpChapterListPageCoverUrlPath;
            _tmpChapterListPageCoverUrlPath = _cursor.getString(_cursorIndexOfChapterListPageCoverUrlPath);
            final String _tmpChapterItemsPath;
            _tmpChapterItemsPath = _cursor.getString(_cursorIndexOfChapterItemsPath);
            final String _tmpChapterNamePath;
            _tmpChapterNamePath = _cursor.getString(_cursorIndexOfChapterNamePath);
            final String _tmpChapterUrlPath;
            _tmpChapterUrlPath = _cursor.getString(_cursorIndexOfChapterUrlPath);
            _tmpChapterListRule = new SiteChapterListRule(_tmpChapterListPageCharset,_tmpNovelWithCatalogIdRegex,_tmpNovelWithCatalogIdRegexMatcherIndex,_tmpChapterListPageUrlPrePathDivision,_tmpChapterListPageCoverUrlPath,_tmpChapterItemsPath,_tmpChapterNamePath,_tmpChapterUrlPath);
          }
          final SiteChapterContentRule _tmpChapterContentRule;
          // Same three-column test for the content rule as in queryAll().
          if (_cursor.isNull(_cursorIndexOfChapterContentPageCharset) && _cursor.isNull(_cursorIndexOfChapterContentPath) && _cursor.isNull(_cursorIndexOfChapterContentTrashRegex)) {
            _tmpChapterContentRule = null;
          } else {
            final String _tmpChapterContentPageCharset;
            _tmpChapterContentPageCharset = _cursor.getString(_cursorIndexOfChapterContentPageCharset);
            final String _tmpChapterContentPath;
            _tmpChapterContentPath = _cursor.getString(_cursorIndexOfChapterContentPath);
            final String _tmpChapterContentTrashRegex;
            _tmpChapterContentTrashRegex = _cursor.getString(_cursorIndexOfChapterContentTrashRegex);
            _tmpChapterContentRule = new SiteChapterContentRule(_tmpChapterContentPageCharset,_tmpChapterContentPath,_tmpChapterContentTrashRegex);
          }
          _tmpRuleData = new SiteRuleData(_tmpNovelSearchRule,_tmpChapterListRule,_tmpChapterContentRule);
        }
        // Same positional argument order as the SiteData construction in queryAll().
        _result = new SiteData(_tmpId,_tmpName,_tmpRootUrl,_tmpLogoUrl,_tmpUa,_tmpRuleData,_tmpDetailPageTemplate,_tmpCatalogPageTemplate,_tmpChapterPageTemplate);
      } else {
        // No matching row: callers receive null, not an exception.
        _result = null;
      }
      return _result;
    } finally {
      // Closed and released on every exit, as in queryAll().
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Writes every element of the list inside one transaction. Either all elements are stored, or,
   * if one insert throws, none are. An empty list opens and commits a transaction that changes
   * nothing.
   */
  @Override
  public void insertAll(List<SiteData> site) {
    // The transaction begins before the inserts and is ended in finally. Without it, SQLite would
    // commit each row on its own and a failure part-way through would leave earlier rows stored.
    __db.beginTransaction();
    try {
      // Each element goes through the INSERT OR REPLACE statement from createQuery(). An element that
      // clashes with a stored row on a unique key replaces that row.
      __insertionAdapterOfSiteData.insert(site);
      // Marks the transaction for commit; this line is reached only if every insert returned
      // normally.
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction: it commits if setTransactionSuccessful() was called and rolls back
      // otherwise, for example when an insert threw.
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows in site.
   */
  @Override
  public int count() {
    // COUNT(*) with no GROUP BY always yields exactly one row, holding 0 for an empty table.
    final String _sql = "SELECT COUNT(*) FROM site";
    // No arguments, so the pooled query is acquired with zero slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // Column 0 is the only column of the COUNT result.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // Fallback when the cursor has no row, so getInt() is never called on an unpositioned
        // cursor.
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every exit, matching the other read
      // methods.
      _cursor.close();
      _statement.release();
    }
  }
}
