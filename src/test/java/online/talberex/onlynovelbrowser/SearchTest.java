/*
 * Drives the search screen end to end under Robolectric. Each test clears the data with
 * TestSupport.freshStart, reaches the search screen through the home toolbar, types a keyword and
 * polls the main looper until the result boxes show the expected texts. The screen has one box per
 * site under ll_search_box, and a box is found by the texts it contains. Stored novels and
 * keywords are read back from the Room database on a background thread. The tests cover storing
 * results and opening the reader, sites with no match, a search replaced while the previous one is
 * still storing, failure and retry, the six-item cap with its full list, and the history list.
 */
package online.talberex.onlynovelbrowser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import online.talberex.onlynovelbrowser.activity.IndexActivity;
import online.talberex.onlynovelbrowser.activity.ReaderActivity;
import online.talberex.onlynovelbrowser.activity.SearchActivity;
import online.talberex.onlynovelbrowser.activity.SearchResultActivity;
import online.talberex.onlynovelbrowser.adapter.NovelAdapter;
import online.talberex.onlynovelbrowser.data.NovelData;
import online.talberex.onlynovelbrowser.data.SearchHistoryData;
import online.talberex.onlynovelbrowser.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** The home screen stores the sites; its search button opens the search screen. */
    private static SearchActivity openSearch() {
        // IndexActivity stores the sites in the background. Waiting until three are counted
        // guarantees that every search below has three sites to query, and the three-box and
        // three-fragment checks rely on that.
        Activity home = TestSupport.launch(IndexActivity.class, new Intent());
        TestSupport.await("the sites stored", () -> TestSupport.onBackground(() -> TestSupport.db().siteDao().count()) == 3);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Triggers the menu item's handler as a tap would. Robolectric only records the resulting
        // intent, so the search screen is launched by hand from it.
        toolbar.getMenu().performIdentifierAction(R.id.menu_search, 0);
        Intent intent = TestSupport.nextStarted(home);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        return TestSupport.launch(SearchActivity.class, intent);
    }

    /**
     * Sets the key and clicks tv_search. The empty-key test uses this same path to close the
     * screen.
     */
    private static void search(Activity a, String key) {
        ((EditText) a.findViewById(R.id.et_search_key)).setText(key);
        a.findViewById(R.id.tv_search).performClick();
    }

    /** Waits for the site's box to show the text, and returns the box. */
    private static View box(Activity a, String site, String text) {
        // A one-element array because the lambda cannot assign a local. If several boxes match,
        // the last one wins, and await fails after 15 seconds.
        View[] found = new View[1];
        TestSupport.await(site + " showing " + text, () -> {
            ViewGroup boxes = a.findViewById(R.id.ll_search_box);
            for (int i = 0; i < boxes.getChildCount(); i++) {
                List<String> texts = TestSupport.texts(boxes.getChildAt(i));
                // Every box shows its own site's name, so requiring both texts ties a shared text,
                // such as the no-results tip, to one particular site.
                if (texts.contains(site) && texts.contains(text)) found[0] = boxes.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static List<String> novelNames() {
        List<String> names = new ArrayList<>();
        // Room refuses the main thread, so the query runs through onBackground.
        for (NovelData n : TestSupport.onBackground(() -> TestSupport.db().novelDao().getAll())) names.add(n.getName());
        return names;
    }

    @Test
    public void searchShowsEachSitesNovelsStoresThemAndTheKeywordAndOpensTheReader() {
        TestSupport.freshStart();
        SearchActivity a = openSearch();
        search(a, "harbor");
        View site1 = box(a, "Harbor Books", "The Iron Harbor");
        assertTrue(TestSupport.texts(site1).contains("The Turning Tide"));
        // The history list is hidden while results are shown.
        assertEquals(View.GONE, a.findViewById(R.id.fll_search_history).getVisibility());
        // With only two results, "more" is invisible (not gone). It becomes visible only in the
        // seven-result case below.
        assertEquals(View.INVISIBLE, site1.findViewById(R.id.tv_more).getVisibility());
        // Storing is asynchronous, so this polls until both novels and the keyword are in the
        // database.
        TestSupport.await("novels and keyword stored", () -> novelNames().containsAll(Arrays.asList("The Iron Harbor", "The Turning Tide"))
                && TestSupport.onBackground(() -> TestSupport.db().searchHistoryDao().queryAll()).stream().anyMatch(h -> h.getText().equals("harbor")));

        RecyclerView grid = site1.findViewById(R.id.rv_list);
        // Only the row whose texts include the title is clicked. Rows are the RecyclerView's
        // laid-out children.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (TestSupport.texts(grid.getChildAt(i)).contains("The Iron Harbor")) grid.getChildAt(i).performClick();
        }
        Intent reader = TestSupport.nextStarted(a);
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        // The reader receives the chosen novel as the parcelable extra "novel".
        assertEquals("The Iron Harbor", ((NovelData) reader.getParcelableExtra("novel")).getName());
    }

    @Test
    public void postAndGbkSitesFindTheirNovelsAndAnUnknownKeywordShowsNoResults() {
        TestSupport.freshStart();
        SearchActivity a = openSearch();
        // The no-results tip is how an empty box is recognised in the checks below.
        String none = a.getString(R.string.str_search_none_tips);
        search(a, "lantern");
        box(a, "Lantern Reads", "Lantern in the Pines");
        for (String site : new String[]{"Harbor Books", "长河书屋"}) box(a, site, none);
        search(a, "长河");
        box(a, "长河书屋", "长河落日");
        for (String site : new String[]{"Harbor Books", "Lantern Reads"}) box(a, site, none);
        search(a, "zzqx");
        for (String site : new String[]{"Harbor Books", "Lantern Reads", "长河书屋"}) box(a, site, none);
        // Three fragments after three searches shows that each search replaces the previous sites'
        // fragments instead of adding to them.
        assertEquals("only the last search's sites", 3, a.getSupportFragmentManager().getFragments().size());
        // Novels found by earlier searches stay stored after a later search replaces their boxes.
        assertTrue(novelNames().containsAll(Arrays.asList("Lantern in the Pines", "长河落日")));
    }

    @Test
    public void aSearchTypedAgainWhileTheFirstOnesAnswersAreStoredShowsOnlyTheNewResults() throws Exception {
        TestSupport.freshStart();
        SearchActivity a = openSearch();
        search(a, "harbor");
        TestSupport.await("the first search's sites", () -> a.getSupportFragmentManager().getFragments().size() == 3);
        List<Fragment> first = new ArrayList<>(a.getSupportFragmentManager().getFragments());
        // A transaction held open keeps the first search's answers in their storing step until the second search replaced them.
        CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
        // Holds a database transaction open on another thread, so the first search's writes block
        // until release is counted down.
        Thread holder = new Thread(() -> {
            TestSupport.db().beginTransaction();
            held.countDown();
            try { release.await(); } catch (InterruptedException ignored) { }
            TestSupport.db().endTransaction();
        });
        holder.start();
        held.await();
        // Gives the first search's answers time to arrive and block on the held transaction. The
        // idle then runs whatever they posted to the main thread.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        search(a, "lantern");
        // The second search must remove every first-search fragment while the first search's
        // storing is still blocked.
        TestSupport.await("the first search's sites removed", () -> Collections.disjoint(first, a.getSupportFragmentManager().getFragments()));
        release.countDown();
        holder.join();
        box(a, "Lantern Reads", "Lantern in the Pines");
        // Once released, the first search's storing still completes even though its boxes are
        // gone.
        TestSupport.await("the first search's novels stored", () -> novelNames().contains("The Iron Harbor"));
        TestSupport.settle();
        // After the late storing finishes, the count is still three, so the first search has not
        // added its boxes back.
        assertEquals(3, a.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aFailedSearchShowsTheRetryTipAndATapSearchesAgain() {
        TestSupport.freshStart();
        StubServer server = StubServer.get();
        SearchActivity a = openSearch();
        String fail = a.getString(R.string.str_search_fail_tips);
        try {
            // With the server stopped, every site's request fails and each box shows the failure
            // tip.
            server.stop();
            search(a, "harbor");
            View site1 = box(a, "Harbor Books", fail);
            box(a, "长河书屋", fail);
            server.start();
            // The view tagged "emptyView" inside a failed box is the retry target. The server is
            // restarted first so the retry succeeds.
            site1.findViewWithTag("emptyView").performClick();
            box(a, "Harbor Books", "The Turning Tide");
            assertFalse(TestSupport.texts(site1).contains(fail));
        } finally {
            // Restarts the server even if an assertion fails, so later tests find it serving.
            server.start();
        }
    }

    @Test
    public void moreThanSixShowsSixAndMoreOpensTheFullList() {
        TestSupport.freshStart();
        SearchActivity a = openSearch();
        search(a, "tide");
        View site1 = box(a, "Harbor Books", "The Turning Tide");
        // Lets the RecyclerView lay out all its rows before they are counted.
        TestSupport.settle();
        // "tide" matches seven novels at the first site, but the box shows only six and makes
        // "more" visible.
        assertEquals(6, ((RecyclerView) site1.findViewById(R.id.rv_list)).getChildCount());
        View more = site1.findViewById(R.id.tv_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Intent intent = TestSupport.nextStarted(a);
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        SearchResultActivity result = TestSupport.launch(SearchResultActivity.class, intent);
        NovelAdapter list = (NovelAdapter) ((RecyclerView) result.findViewById(R.id.rv_list)).getAdapter();
        assertEquals(7, list.getItemCount());
        List<String> names = new ArrayList<>();
        for (NovelData n : list.getDatas()) names.add(n.getName());
        // Compared as sets because the order of the full list is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("The Turning Tide", "Tidewater Letters", "Salt and Tide", "Low Tide Lights",
                "The Glass Orchard", "Night Tide Market", "Tide Clock")), new HashSet<>(names));
    }

    @Test
    public void historyShowsUpTo31KeywordsATapSearchesAgainAndEmptyKeyCloses() {
        TestSupport.freshStart();
        TestSupport.onBackground(() -> {
            // Inserts 40 keywords with times 1000 to 1039, plus "harbor" at 5000 so that it is the
            // newest.
            for (int i = 0; i < 40; i++) TestSupport.db().searchHistoryDao().insert(new SearchHistoryData("k" + i, "old" + i, 1000L + i));
            TestSupport.db().searchHistoryDao().insert(new SearchHistoryData("h", "harbor", 5000L));
            return null;
        });
        SearchActivity a = openSearch();
        ViewGroup history = a.findViewById(R.id.fll_search_history);
        // Waits for more than one child because the history title is the first child.
        TestSupport.await("the history", () -> history.getChildCount() > 1);
        List<String> shown = TestSupport.texts(history);
        // 32 texts are the title plus 31 keywords, newest first. Index 1 is harbor, index 2 is
        // old39, and index k holds old(41−k), so index 31 is old10 and old0 to old9 are left out.
        assertEquals(32, shown.size());
        assertEquals(Arrays.asList(a.getString(R.string.str_search_history), "harbor", "old39"), shown.subList(0, 3));
        assertEquals("old10", shown.get(31));

        // Child 1 is the newest keyword. Tapping it fills the key field and runs the search.
        history.getChildAt(1).performClick();
        box(a, "Harbor Books", "The Iron Harbor");
        assertEquals("harbor", ((EditText) a.findViewById(R.id.et_search_key)).getText().toString());

        // Searching with an empty key closes the screen instead of searching.
        search(a, "");
        assertTrue(a.isFinishing());
    }
}
