/*
 * Robolectric tests of the DAOs: sites with nested rule objects stored and read back, novel
 * inserts that keep the first row, chapters read back in index order, duplicate filtering,
 * search-history order, and the cache clearing that keeps only novels in state 1. Each database
 * call goes through TestSupport.onBackground, which returns the lambda's result to the test.
 * novel() stores site s1 first, since novels reference a site.
 */
package online.talberex.onlynovelbrowser;

import static online.talberex.onlynovelbrowser.TestSupport.db;
import static online.talberex.onlynovelbrowser.TestSupport.onBackground;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import online.talberex.onlynovelbrowser.data.ChapterData;
import online.talberex.onlynovelbrowser.data.DataExtKt;
import online.talberex.onlynovelbrowser.data.NovelData;
import online.talberex.onlynovelbrowser.data.SearchHistoryData;
import online.talberex.onlynovelbrowser.data.SiteChapterContentRule;
import online.talberex.onlynovelbrowser.data.SiteChapterListRule;
import online.talberex.onlynovelbrowser.data.SiteData;
import online.talberex.onlynovelbrowser.data.SiteNovelSearchRule;
import online.talberex.onlynovelbrowser.data.SiteRuleData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Room database as DBManager opens it: sites with their rules, novels, chapters, search history. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Before
    public void setUp() {
        // Runs before every test, ahead of any insert made by the test or by novel().
        TestSupport.freshStart();
    }

    @Test
    public void siteRulesRoundTripWithAbsentAndPresentOptionalFields() {
        // Search rule: optional fields absent; chapter list rule: optional fields present.
        SiteData site = new SiteData("s1", "Site", "http://a", "", "ua", new SiteRuleData(
                new SiteNovelSearchRule(null, "get", "id(\\d+)", 1, null, "http://a/s", "kw", null, null,
                        "li", "a", "a.n", null, null),
                new SiteChapterListRule("gbk", "c(\\d+)", 2, 1000, "img", "dd a", "a.t", "a.u"),
                new SiteChapterContentRule(null, "#content", "ad!!x")),
                "/b/%s/", null, "/c/%s.html");
        // One background call inserts the site and reads s1 back, so back is exactly what the
        // query returns after that insert.
        SiteData back = onBackground(() -> {
            db().siteDao().insertAll(Collections.singletonList(site));
            return db().siteDao().queryById("s1");
        });
        // After the whole-site comparison, the null checks show absent optional fields come back
        // null, and the Integer 1000 shows a present number survives.
        assertEquals(site, back);
        SiteNovelSearchRule search = back.getRuleData().getNovelSearchRule();
        assertNull(search.getNovelDetailPageUrlPrePathDivision());
        assertNull(search.getNovelSearchPageCharset());
        assertNull(search.getPageParamName());
        assertNull(back.getCatalogPageTemplate());
        assertEquals(Integer.valueOf(1000), back.getRuleData().getChapterListRule().getChapterListPageUrlPrePathDivision());
        assertEquals("a.u", back.getRuleData().getChapterListRule().getChapterUrlPath());

        // Loading the rules again replaces the stored site.
        site.setName("Renamed");
        List<SiteData> all = onBackground(() -> {
            db().siteDao().insertAll(Collections.singletonList(site));
            return db().siteDao().queryAll();
        });
        // A one-element list equal to the renamed site shows the old row is gone rather than kept
        // beside the new one.
        assertEquals(Collections.singletonList(site), all);
    }

    @Test
    public void novelsInsertOrIgnoreThenUpdateAndChaptersComeBackByIndex() {
        NovelData first = novel("n1", 0);
        first.setName("First");
        NovelData again = novel("n1", 0);
        again.setName("Again");
        // Both inserts use id n1; the name First surviving shows the second insert is ignored, not
        // a replacement.
        NovelData stored = onBackground(() -> {
            db().novelDao().insertAll(Collections.singletonList(first));
            db().novelDao().insertAll(Collections.singletonList(again));
            return db().novelDao().getById("n1");
        });
        assertEquals("First", stored.getName());

        again.setState(1);
        stored = onBackground(() -> {
            // update, unlike insertAll, overwrites the stored row, so its name and state now come
            // from again.
            db().novelDao().update(again);
            return db().novelDao().getById("n1");
        });
        assertEquals("Again", stored.getName());
        assertEquals(1, stored.getState());
        // Still one row after an insert, an ignored insert and an update.
        assertEquals(1, (int) onBackground(() -> db().novelDao().getAll().size()));

        List<ChapterData> chapters = onBackground(() -> {
            // Inserted out of order (indexes 2, 0, 1); findByNovel returns them sorted by index,
            // so the ids read b0, c1, a2.
            db().catalogDao().insertAll(Arrays.asList(chapter("a", "n1", 2), chapter("b", "n1", 0), chapter("c", "n1", 1)));
            return ChapterData.Companion.findByNovel(first);
        });
        List<String> ids = new ArrayList<>();
        for (ChapterData c : chapters) ids.add(c.getId() + c.getIndex());
        assertEquals(Arrays.asList("b0", "c1", "a2"), ids);

        // A repeated chapter goes; the first of each id stays, in order.
        List<ChapterData> repeated = new ArrayList<>(Arrays.asList(chapter("a", "n1", 0), chapter("b", "n1", 1), chapter("b", "n1", 2), chapter("c", "n1", 3)));
        // Called for its effect on the list passed in; the assertions read repeated afterwards.
        DataExtKt.filterDuplicate(repeated);
        ids.clear();
        for (ChapterData c : repeated) ids.add(c.getId() + c.getIndex());
        assertEquals(Arrays.asList("a0", "b1", "c3"), ids);
    }

    @Test
    public void searchHistoryNewestFirstAndClearingCacheKeepsCollectedNovels() {
        List<SearchHistoryData> history = onBackground(() -> {
            db().searchHistoryDao().insert(new SearchHistoryData("k1", "one", 100));
            db().searchHistoryDao().insert(new SearchHistoryData("k2", "two", 300));
            db().searchHistoryDao().insert(new SearchHistoryData("k3", "three", 200));
            // Inserting k1 again with 400 leaves a single entry for it and moves it first: the
            // result runs in descending order of the third value, 400, 300, 200.
            db().searchHistoryDao().insert(new SearchHistoryData("k1", "one", 400));
            return db().searchHistoryDao().queryAll();
        });
        List<String> texts = new ArrayList<>();
        for (SearchHistoryData h : history) texts.add(h.getText());
        assertEquals(Arrays.asList("one", "two", "three"), texts);

        // Settings' "clear cache": novels not collected go, with their chapters; the history goes.
        onBackground(() -> {
            // States 1, 0 and -1: only the state-1 novel survives deleteNovelsNotStateOne.
            db().novelDao().insertAll(Arrays.asList(novel("kept", 1), novel("found", 0), novel("read", -1)));
            db().catalogDao().insertAll(Arrays.asList(chapter("ck", "kept", 0), chapter("cf", "found", 0),
                    chapter("cr", "read", 0)));
            db().novelDao().deleteNovelsNotStateOne();
            db().searchHistoryDao().deleteAll();
            return null;
        });
        List<NovelData> left = onBackground(() -> db().novelDao().getAll());
        assertEquals(1, left.size());
        assertEquals("kept", left.get(0).getId());
        // Chapter ck survives with its novel, while cf and cr are gone with theirs, so deleting a
        // novel takes its chapters with it.
        assertNotNull(onBackground(() -> db().catalogDao().getChapterById("ck")));
        assertNull(onBackground(() -> db().catalogDao().getChapterById("cf")));
        assertNull(onBackground(() -> db().catalogDao().getChapterById("cr")));
        assertTrue(onBackground(() -> db().searchHistoryDao().queryAll()).isEmpty());
    }

    /** A novel of a stored site (the novel table references the site table). */
    private static NovelData novel(String id, int state) {
        // Inserts site s1 only once per test, since later calls find the site table non-empty.
        onBackground(() -> {
            if (db().siteDao().count() == 0) {
                db().siteDao().insertAll(Collections.singletonList(new SiteData("s1", "Site", "http://a", "", "ua",
                        new SiteRuleData(), "/b/%s/", null, "/c/%s.html")));
            }
            return null;
        });
        // The detail and catalog urls follow the site's /b/%s/ path with the novel id.
        NovelData novel = new NovelData();
        novel.setId(id);
        novel.setDetailUrl("http://a/b/" + id + "/");
        novel.setCatalogUrl("http://a/b/" + id + "/");
        novel.setSourceSiteId("s1");
        novel.setState(state);
        return novel;
    }

    private static ChapterData chapter(String id, String novelId, int index) {
        return new ChapterData(id, novelId, "Chapter " + index, "http://a/c/" + id + ".html", null, index);
    }
}
