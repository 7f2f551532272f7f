/*
 * Drives the home screen under Robolectric against the StubServer returned by
 * TestSupport.freshStart, checking what each tab page lists and which activity each tap starts.
 * Each test starts with freshStart and launches IndexActivity. It then reaches a tab's
 * RecyclerView through the ViewPager's FragmentPagerAdapter and matches rows by their shown text.
 * The bookshelf and settings tests first wait for the three served sites to be stored, because the
 * novels they insert refer to site1. The suggestion test drives SiteAddAdviseActivity on its own
 * and advances the main looper by hand before looking for its thank-you dialog.
 */
package online.talberex.onlynovelbrowser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import online.talberex.onlynovelbrowser.activity.IndexActivity;
import online.talberex.onlynovelbrowser.activity.ReaderActivity;
import online.talberex.onlynovelbrowser.activity.SiteAddAdviseActivity;
import online.talberex.onlynovelbrowser.activity.WebActivity;
import online.talberex.onlynovelbrowser.data.NovelData;
import online.talberex.onlynovelbrowser.data.SearchHistoryData;
import online.talberex.onlynovelbrowser.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's tabs and what they open: sites tab, bookshelf, settings, web page and the site suggestion form. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * The sites tab is checked with containsAll rather than equality, because the list also ends
     * in a suggest-a-site cell.
     */
    private static final List<String> SITE_NAMES = Arrays.asList("Harbor Books", "Lantern Reads", "长河书屋");

    @Test
    public void sitesTabShowsServedSitesAndOpensOneInWebPage() {
        StubServer server = TestSupport.freshStart();
        IndexActivity home = launchHome();
        RecyclerView sites = list(home, 0);
        TestSupport.await("the served sites", () -> TestSupport.texts(sites).containsAll(SITE_NAMES));
        // Three stored rows means every served site reached the site table. The count is read
        // through onBackground, since Room queries are kept off the main thread.
        assertEquals(3, (int) TestSupport.onBackground(() -> TestSupport.db().siteDao().count()));

        View harbor = rowWith(sites, "Harbor Books");
        harbor.performClick();
        Intent web = TestSupport.nextStarted(home);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The url extra is the server host plus the site's path, so it follows whatever host and
        // port the StubServer runs on.
        assertEquals(server.host() + "/site1", web.getStringExtra("url"));
        assertEquals("Harbor Books", TestSupport.loggedEvent("view_web").getString("网站名"));

        // Launching WebActivity with the exact intent the click produced checks that its WebView
        // loads that url extra.
        WebActivity page = TestSupport.launch(WebActivity.class, web);
        WebView view = page.findViewById(R.id.wv_web);
        assertEquals(server.host() + "/site1", shadowOf(view).getLastLoadedUrl());

        // The last cell suggests a site.
        RecyclerView.Adapter<?> adapter = sites.getAdapter();
        // findViewHolderForAdapterPosition returns null for a cell that is not laid out, which
        // would throw here. The last cell must therefore be on screen.
        sites.findViewHolderForAdapterPosition(adapter.getItemCount() - 1).itemView.performClick();
        assertEquals(SiteAddAdviseActivity.class.getName(), TestSupport.nextStarted(home).getComponent().getClassName());

        // With the API server down, the stored sites still show.
        server.stop();
        // The server is restarted in finally, so a failed assertion does not leave later tests
        // without it.
        try {
            // A second home screen is launched so the sites tab loads again while the server is
            // down.
            RecyclerView offline = list(launchHome(), 0);
            TestSupport.await("the stored sites", () -> TestSupport.texts(offline).containsAll(SITE_NAMES));
        } finally {
            server.start();
        }
    }

    @Test
    public void bookshelfShowsCollectedNovelsAndOpensReaderWithItsSite() {
        TestSupport.freshStart();
        IndexActivity home = launchHome();
        awaitStoredSites();
        // One novel with state 1 and one with state 0; only the state-1 novel is expected on the
        // shelf.
        TestSupport.onBackground(() -> {
            TestSupport.db().novelDao().insertAll(Arrays.asList(
                    novel("n1", "Collected Tale", 1), novel("n2", "Searched Tale", 0)));
            return null;
        });
        RecyclerView shelf = list(home, 1);
        TestSupport.await("the collected novel", () -> TestSupport.texts(shelf).contains("Collected Tale"));
        // The state-0 novel must still be absent after the state-1 one has appeared, not merely
        // before it loads.
        assertFalse(TestSupport.texts(shelf).contains("Searched Tale"));

        rowWith(shelf, "Collected Tale").performClick();
        // A one-slot array lets the polling lambda hand back the intent it found, since lambdas
        // only capture effectively final locals.
        Intent[] started = new Intent[1];
        // Unlike the web page, the reader's intent is polled for rather than read once right after
        // the click.
        TestSupport.await("the reader", () -> (started[0] = TestSupport.nextStarted(home)) != null);
        assertEquals(ReaderActivity.class.getName(), started[0].getComponent().getClassName());
        NovelData opened = started[0].getParcelableExtra("novel");
        assertEquals("n1", opened.getId());
        // The parcelled novel must carry its whole source site, name included, though novel() set
        // only the site id.
        assertEquals("site1", opened.getSourceSite().getId());
        assertEquals("Harbor Books", opened.getSourceSite().getName());
    }

    @Test
    public void settingsClearCacheShowVersionAndOpenDisclaimer() {
        TestSupport.freshStart();
        IndexActivity home = launchHome();
        awaitStoredSites();
        // States 1, 0 and -1 plus one search history row. Clearing the cache is expected to keep
        // only the state-1 novel and drop all history.
        TestSupport.onBackground(() -> {
            TestSupport.db().novelDao().insertAll(Arrays.asList(
                    novel("n1", "Collected", 1), novel("n2", "Searched", 0), novel("n3", "Read", -1)));
            TestSupport.db().searchHistoryDao().insert(new SearchHistoryData("k1", "tale", 1L));
            return null;
        });
        ((ViewPager) home.findViewById(R.id.vp_tab)).setCurrentItem(2);
        TestSupport.settle();

        View version = home.findViewById(R.id.cell_version);
        assertEquals("1.0.0", ((TextView) version.findViewById(R.id.value)).getText().toString());

        home.findViewById(R.id.cell_clear_cache).performClick();
        String done = home.getString(R.string.str_ojbk);
        // The toast is polled for because clearing finishes after performClick returns. The
        // database checks come only after it.
        TestSupport.await("the done toast", () -> done.equals(ShadowToast.getTextOfLatestToast()));
        List<NovelData> left = TestSupport.onBackground(() -> TestSupport.db().novelDao().getAll());
        assertEquals(1, left.size());
        assertEquals("n1", left.get(0).getId());
        assertTrue(TestSupport.onBackground(() -> TestSupport.db().searchHistoryDao().queryAll()).isEmpty());

        home.findViewById(R.id.cell_disclaimer).performClick();
        Intent web = TestSupport.nextStarted(home);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://static.example/protocol/disclaimer.html", web.getStringExtra("url"));
        // Besides the url, the name extra carries the disclaimer title string.
        assertEquals(home.getString(R.string.str_disclaimer), web.getStringExtra("name"));
    }

    @Test
    public void siteSuggestionNeedsNameAndUrlThenLogsAndThanks() {
        TestSupport.freshStart();
        SiteAddAdviseActivity form = TestSupport.launch(SiteAddAdviseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SiteAddAdviseActivity.class));
        ((TextView) form.findViewById(R.id.tv_site_name)).setText("Night Library");
        // With only the name filled in, submit shows the completion tip and logs no event.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(form.getString(R.string.str_info_complete_tips), ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.loggedEvent("website_add_advise"));

        ((TextView) form.findViewById(R.id.tv_site_url)).setText("http://night.example/");
        ((TextView) form.findViewById(R.id.tv_remark)).setText("fast updates");
        form.findViewById(R.id.btn_submit).performClick();
        // Once all three fields are filled, the logged bundle holds each field under its own key.
        Bundle event = TestSupport.loggedEvent("website_add_advise");
        assertEquals("Night Library", event.getString("网站名"));
        assertEquals("http://night.example/", event.getString("网站url"));
        assertEquals("fast updates", event.getString("其他"));

        // The thank-you dialog is looked for only after the main looper has run one second of
        // posted work.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(thanks.isShowing());
        assertEquals(form.getString(R.string.str_site_add_advise_success_tips),
                shadowOf(thanks).getMessage().toString());
        // The negative button both closes the dialog and finishes the form.
        thanks.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(form.isFinishing());

        // Back right after submitting: the screen leaves and shows no dialog.
        SiteAddAdviseActivity again = TestSupport.launch(SiteAddAdviseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SiteAddAdviseActivity.class));
        ((TextView) again.findViewById(R.id.tv_site_name)).setText("Night Library");
        ((TextView) again.findViewById(R.id.tv_site_url)).setText("http://night.example/");
        // Back is pressed before the looper runs, so the posted dialog must not show. The latest
        // dialog must still be the earlier thanks.
        again.findViewById(R.id.btn_submit).performClick();
        again.onBackPressed();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(again.isFinishing());
        assertSame(thanks, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Each call builds a new IndexActivity, so a later call loads its tabs again.
     */
    private static IndexActivity launchHome() {
        return TestSupport.launch(IndexActivity.class, new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class));
    }

    /** The list of the home page at this index. */
    private static RecyclerView list(IndexActivity home, int page) {
        ViewPager pager = home.findViewById(R.id.vp_tab);
        // getView() is null until the fragment's view exists, which would throw here. The page
        // must already have been created by the pager.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.rv_list);
    }

    /**
     * Only attached child views are scanned. A row scrolled out of view is not found and fails
     * with AssertionError.
     */
    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestSupport.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The sites tab stores the served sites; novels need their site in the table. */
    private static void awaitStoredSites() {
        // Polls until exactly three sites are stored, the number the server serves.
        TestSupport.await("the stored sites", () -> TestSupport.onBackground(() -> TestSupport.db().siteDao().count()) == 3);
    }

    /**
     * Every test novel points at site1. State is the one field the tests vary: 1, 0 or -1.
     */
    private static NovelData novel(String id, String name, int state) {
        NovelData novel = new NovelData();
        novel.setId(id);
        novel.setName(name);
        novel.setSourceSiteId("site1");
        novel.setState(state);
        return novel;
    }
}
