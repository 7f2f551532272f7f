/*
 * Exercises ReaderActivity end to end. open() stores the sites through SiteRulePresenter, inserts
 * the novel, launches the reader and waits for its first page; each test then drives keys, clicks
 * and the settings dialog. The loader's current page, chapter list and paint are private, so
 * field() reads them by reflection. The main looper is advanced by hand (idle, awaitPage, settle),
 * since page starts, preloads and the drawer's slide only move as Robolectric's clock does.
 * ReaderSp values outlive a test, so open() sets the preload interval and content size, and the
 * settings test restores mode and theme in finally.
 */
package online.talberex.onlynovelbrowser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import online.talberex.onlynovelbrowser.activity.ReaderActivity;
import online.talberex.onlynovelbrowser.adapter.ChapterVerticalListAdapter;
import online.talberex.onlynovelbrowser.data.ChapterData;
import online.talberex.onlynovelbrowser.data.NovelData;
import online.talberex.onlynovelbrowser.data.SiteData;
import online.talberex.onlynovelbrowser.presenter.SiteRuleContract;
import online.talberex.onlynovelbrowser.presenter.SiteRulePresenter;
import online.talberex.onlynovelbrowser.reader.PageView;
import online.talberex.onlynovelbrowser.reader.anim.SlidePageAnim;
import online.talberex.onlynovelbrowser.reader.config.ReaderSp;
import online.talberex.onlynovelbrowser.reader.data.ReaderChapterData;
import online.talberex.onlynovelbrowser.reader.data.ReaderPageData;
import online.talberex.onlynovelbrowser.reader.dialog.ReaderSettingDialog;
import online.talberex.onlynovelbrowser.reader.loader.PageLoader;
import online.talberex.onlynovelbrowser.reader.text.PaginationKt;
import online.talberex.onlynovelbrowser.reader.text.TextUtilsKt;
import online.talberex.onlynovelbrowser.view.DensityUtil;
import online.talberex.onlynovelbrowser.widget.dialog.CommonLoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The reader on site1's novel 101 "The Iron Harbor" (three chapters), served by the stand-in site. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // real text measuring: legacy Paint.breakText never wraps a line
public class ReaderTest {
    /**
     * Chapter titles in catalog order, indexed by the same zero-based chapter index the helpers
     * take.
     */
    private static final List<String> NAMES = Arrays.asList("Chapter 1 Fog", "Chapter 2 The Chart", "Chapter 3 Low Water");
    /**
     * Each chapter's opening words. assertShows compares them after stripping whitespace and
     * converting to full width.
     */
    private static final String[] OPENINGS = {"The fog came in before dawn", "By noon the fog had burned off", "The lowest tide of the month"};
    /**
     * Set by open(), so a test can look up the stored chapters and state of the novel it opened.
     */
    private NovelData novel;

    @Test
    public void opensStoresCatalogAndTurnsPagesAcrossChapters() throws Exception {
        ReaderActivity a = open(0f);
        // open(0f) has already preloaded every chapter, so all three are stored in catalog order.
        List<ChapterData> stored = TestSupport.onBackground(() -> ChapterData.Companion.findByNovel(novel));
        assertEquals(3, stored.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(i, stored.get(i).getIndex());
            assertEquals(NAMES.get(i), stored.get(i).getName());
            // Url numbering is one-based while the stored index is zero-based: index 0 ends in
            // 1.html.
            assertTrue(stored.get(i).getUrl().endsWith("/site1/book/101/" + (i + 1) + ".html"));
        }
        assertShows(a, 0);

        int pages = pages(a, 0);
        assertTrue("chapter 1 spans pages", pages > 1);
        // With pages pages, pages - 1 presses reach the last position. For example, 4 pages take
        // three presses to reach position 3, and the fourth crosses into chapter 2.
        for (int i = 1; i < pages; i++) volumeDown(a);
        assertEquals(NAMES.get(0), page(a).getTitle());
        assertEquals(pages - 1, page(a).getPosition());
        volumeDown(a);                       // past the chapter end: chapter 2, preloaded
        awaitPage(a, 1, 0);
        assertShows(a, 1);

        // The last chapter is preloaded too: turning into it shows it at once, with no loading dialog.
        for (int i = 1; i < pages(a, 1); i++) volumeDown(a);
        volumeDown(a);
        assertShows(a, 2);
        // No dialog of any kind has been shown in this test, because every chapter was already
        // preloaded.
        assertNull(ShadowDialog.getLatestDialog());
        // The stored content must keep chapter 3's opening text while the site's ad script is
        // removed.
        String text = TestSupport.onBackground(() -> TestSupport.db().catalogDao().getChapterById(stored.get(2).getId()).getContent());
        assertTrue(text.contains(OPENINGS[2]));
        assertFalse("the site's script is dropped", text.contains("showAd"));

        // Volume up on chapter 3's first page must go back to chapter 2's last page, not its
        // first.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(NAMES.get(1), page(a).getTitle());
        assertEquals(pages(a, 1) - 1, page(a).getPosition());
    }

    @Test
    public void catalogDrawerAndPreviousChapterJump() throws Exception {
        ReaderActivity a = open(0f);
        a.findViewById(R.id.tv_menu_catalog).performClick();
        DrawerLayout drawer = a.findViewById(R.id.dw_root);
        // Without driving the slide, isDrawerOpen would not reach its final state.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        RecyclerView list = a.findViewById(R.id.list_chapter_list);
        assertEquals(NAMES, TestSupport.texts(list));

        // Tapping the third catalog row must jump to chapter 3 and also close the drawer.
        list.getChildAt(2).performClick();
        awaitPage(a, 2, 0);
        assertShows(a, 2);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        a.findViewById(R.id.tv_chapter_previous).performClick();
        awaitPage(a, 1, 0);
        assertShows(a, 1);

        // Reading may start at any chapter.
        ((PageLoader) loader(a)).startRead(((ChapterVerticalListAdapter) list.getAdapter()).getDatas(), 2, 0);
        assertShows(a, 2);
    }

    @Test
    public void largerFontAddsPagesThenNextChaptersLoadAndBackCollects() throws Exception {
        ReaderActivity a = open(10f);        // preloads wait 10 s: the next chapters are not fetched yet
        int pages = pages(a, 0);
        // The content size before the change, read back later to measure the step.
        int size = ReaderSp.INSTANCE.getContentSize(a);
        a.findViewById(R.id.tv_menu_setting).performClick();
        Dialog setting = ShadowDialog.getLatestDialog();
        assertTrue(setting instanceof ReaderSettingDialog);
        setting.findViewById(R.id.tv_font_size_increase).performClick();
        // One tap of increase raises the stored size by exactly 4.
        assertEquals(size + 4, ReaderSp.INSTANCE.getContentSize(a));
        // The larger font repaginates chapter 1 into more pages while the reader stays on its
        // first page.
        assertTrue(pages(a, 0) > pages);
        assertShows(a, 0);
        setting.dismiss();

        // A page shorter than a line still takes a line, so pagination ends.
        ChapterData first = ((ChapterVerticalListAdapter) ((RecyclerView) a.findViewById(R.id.list_chapter_list)).getAdapter()).getDatas().get(0);
        // Rebuilt from an empty page list with the loader's own text paint, so the measuring font
        // is the reader's. Every page must then hold exactly one line, with more than one page.
        ReaderChapterData narrow = PaginationKt.reBuildReaderChapterData(new ReaderChapterData(first, new ArrayList<>(), 0),
                300, 10, 8, 16, (TextPaint) field(loader(a), "mTextPaint"), true);
        assertTrue(narrow.getPages().size() > 1);
        assertTrue(narrow.getPages().stream().allMatch(p -> p.getLines().size() == 1));

        // Chapters 2 and 3, not fetched yet when the font changed, are still fetched behind the loading dialog.
        nextChapterTwice(a);

        a.onBackPressed();                   // hides the menu first
        // The clock moves on between the two back presses.
        idle(1000);
        a.onBackPressed();
        // The second back press asks about the novel. Its positive button must finish the reader
        // and store state 1.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await("reader finished", a::isFinishing);
        assertEquals(1, (int) TestSupport.onBackground(() -> TestSupport.db().novelDao().getById(novel.getId()).getState()));

        nextChapterTwice(open(10f));         // the next reader shows its own loading dialog
    }

    @Test
    public void settingsSaveTurnModeThemeAndIntervalAndTheMenuTogglesNight() throws Exception {
        ReaderActivity a = open(0f);
        try {
            a.findViewById(R.id.tv_menu_setting).performClick();
            Dialog setting = ShadowDialog.getLatestDialog();
            // Before any change, the cover option's text has the common text color.
            assertEquals(a.getResources().getColor(R.color.color_common_text), ((TextView) setting.findViewById(R.id.rb_page_turning_cover)).getCurrentTextColor());
            setting.findViewById(R.id.rb_page_turning_slide).performClick();
            // Choosing slide stores the mode and swaps the PageView's animation to SlidePageAnim
            // at once.
            assertEquals(PageView.Companion.getPAGE_MODE_SLIDE(), ReaderSp.INSTANCE.getPageTurningMode());
            assertTrue(field(a.findViewById(R.id.pv_reader), "mPageAnim") instanceof SlidePageAnim);
            setting.findViewById(R.id.rb_theme_3).performClick();
            assertEquals(3, ReaderSp.INSTANCE.getTheme());
            // The interval moves in half seconds and never below zero.
            setting.findViewById(R.id.tv_req_duration_increase).performClick();
            // One increase from 0 shows 0.5S. Two reductions then stop at 0 rather than going to
            // -0.5.
            assertEquals("0.5S", ((TextView) setting.findViewById(R.id.tv_req_duration_number)).getText().toString());
            setting.findViewById(R.id.tv_req_duration_reduce).performClick();
            setting.findViewById(R.id.tv_req_duration_reduce).performClick();
            assertEquals(0f, ReaderSp.INSTANCE.getChapterContentReqDuration(), 0f);
            setting.dismiss();

            // The menu toggle flips night mode and switches the loader's paint between the night
            // and day font colors. The theme chosen above stays at 3.
            a.findViewById(R.id.tv_menu_mode).performClick();
            assertTrue(ReaderSp.INSTANCE.isNightMode());
            assertEquals(a.getString(R.string.str_night_time), ((TextView) a.findViewById(R.id.tv_menu_mode)).getText().toString());
            assertEquals(a.getResources().getColor(R.color.color_reader_font_night), textColor(a));
            a.findViewById(R.id.tv_menu_mode).performClick();
            assertFalse(ReaderSp.INSTANCE.isNightMode());
            assertEquals(a.getResources().getColor(R.color.color_reader_font_day), textColor(a));
            assertEquals(3, ReaderSp.INSTANCE.getTheme());
        } finally {
            ReaderSp.INSTANCE.setPageTurningMode(PageView.Companion.getPAGE_MODE_COVER());
            ReaderSp.INSTANCE.setTheme(1);
        }
    }

    /**
     * Expects chapters 2 and 3 still unloaded, so each next tap shows a CommonLoadingDialog. The
     * second must be hidden once chapter 3's first page shows.
     */
    private static void nextChapterTwice(ReaderActivity a) throws Exception {
        a.findViewById(R.id.tv_chapter_next).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonLoadingDialog);
        awaitPage(a, 1, 0);
        assertShows(a, 1);
        a.findViewById(R.id.tv_chapter_next).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof CommonLoadingDialog && loading.isShowing());
        awaitPage(a, 2, 0);
        assertShows(a, 2);
        assertFalse(loading.isShowing());
    }

    /**
     * Sites stored via SiteRulePresenter, novel 101 stored as search stores it, the reader opened on its first page;
     * with no preload interval, the other chapters preloaded.
     */
    private ReaderActivity open(float preloadInterval) throws Exception {
        TestSupport.freshStart();
        Context ctx = RuntimeEnvironment.getApplication();
        // Set before anything loads; 0 makes open() wait for the preload below, while 10 leaves
        // the other chapters unfetched.
        ReaderSp.INSTANCE.setChapterContentReqDuration(preloadInterval);
        // A fixed 16sp in pixels keeps page counts from depending on a size left by an earlier
        // test.
        ReaderSp.INSTANCE.setContentSize(DensityUtil.INSTANCE.sp2px(ctx, 16f));
        List<SiteData> sites = new ArrayList<>();
        new SiteRulePresenter(new SiteRuleContract.View() {
            @Override public void onSiteParseRulesStart() { }
            @Override public void onSiteParseRulesFail(int state, String msg) { }
            @Override public void onSiteParseRulesSuccess(List<SiteData> list) { sites.addAll(list); }
        }).loadSiteParseRules();
        // The list fills only in the presenter's success callback. A failure would leave this
        // waiting.
        TestSupport.await("site rules", () -> !sites.isEmpty());
        SiteData site = sites.stream().filter(s -> s.getId().equals("site1")).findFirst().get();
        // The detail url is the site root plus its detail template filled with 101, and it doubles
        // as the catalog url.
        String detail = site.getRootUrl() + String.format(site.getDetailPageTemplate(), "101");
        novel = new NovelData();
        novel.setId(DensityUtil.INSTANCE.createId(detail, true));
        novel.setName("The Iron Harbor");
        novel.setDetailUrl(detail);
        novel.setCatalogUrl(detail);
        novel.setSourceSiteId(site.getId());
        novel.setSourceSite(site);
        TestSupport.onBackground(() -> { TestSupport.db().novelDao().insertAll(Collections.singletonList(novel)); return null; });
        ReaderActivity a = TestSupport.launch(ReaderActivity.class, new Intent(ctx, ReaderActivity.class).putExtra("novel", novel));
        awaitPage(a, 0, 0);
        RecyclerView list = a.findViewById(R.id.list_chapter_list);
        // With no interval, waits until every chapter in the catalog list holds content.
        if (preloadInterval == 0f) {
            TestSupport.await("chapters 2 and 3 preloaded", () -> ((ChapterVerticalListAdapter) list.getAdapter()).getDatas().stream().allMatch(c -> c.getContent() != null));
        }
        idle(600);                           // a start the preload posted, if it came before the first one ran
        // The reader's private init flag must be set before any test drives it.
        assertTrue((Boolean) field(a, "mIsPageLoaderInit"));
        return a;
    }

    /** Robolectric does not draw, so the drawer's slide is driven here. */
    private static void settle(DrawerLayout drawer) {
        // Five rounds of computeScroll and 200 ms idle, one second of clock in all, let the slide
        // finish.
        for (int i = 0; i < 5; i++) {
            drawer.computeScroll();
            idle(200);
        }
    }

    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void volumeDown(ReaderActivity a) {
        // onKeyDown must report the volume key as handled.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
    }

    /** Advances the clock (PageLoader.startRead posts its start 500 ms later) until the page shows. */
    private static void awaitPage(ReaderActivity a, int chapter, int position) {
        // Each poll advances the clock 100 ms before reading the page. A null page means none is
        // shown yet, so polling goes on.
        TestSupport.await(NAMES.get(chapter) + " page " + position, () -> {
            idle(100);
            ReaderPageData p = page(a);
            return p != null && NAMES.get(chapter).equals(p.getTitle()) && p.getPosition() == position;
        });
    }

    /** The chapter's first page: its lines are the paragraph without whitespace, indented and full-width. */
    private static void assertShows(ReaderActivity a, int chapter) throws Exception {
        ReaderPageData p = page(a);
        assertEquals(NAMES.get(chapter), p.getTitle());
        assertEquals(0, p.getPosition());
        // Lines are joined and newlines dropped, so a paragraph wrapped over several lines
        // compares as one string.
        String shown = String.join("", p.getLines()).replace("\n", "");
        // Two spaces of indent, whitespace removed, then halfToFull. startsWith is used because
        // the page holds more than the opening.
        String expected = TextUtilsKt.halfToFull("  " + OPENINGS[chapter].replaceAll("\\s", ""));
        assertTrue(shown, shown.startsWith(expected));
    }

    private static Object loader(ReaderActivity a) {
        return ((PageView) a.findViewById(R.id.pv_reader)).getPageLoader();
    }

    private static int textColor(ReaderActivity a) throws Exception {
        return ((Paint) field(loader(a), "mTextPaint")).getColor();
    }

    private static ReaderPageData page(ReaderActivity a) throws Exception {
        return (ReaderPageData) field(loader(a), "mCurPage");
    }

    @SuppressWarnings("unchecked")
    private static int pages(ReaderActivity a, int chapter) throws Exception {
        // Page count of one chapter, read from the loader's private chapter list by zero-based
        // index.
        return ((List<ReaderChapterData>) field(loader(a), "mReaderChapterList")).get(chapter).getPages().size();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField only sees fields declared on the object's own class. A field declared
        // in a superclass would throw NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
