/*
 * Calls the app's network layer directly against the StubServer from TestSupport.freshStart.
 * SiteRulePresenter must turn served rules into rows in the site table, and bad responses into
 * failure states on its view. NetUtil's page fetch must be answered from the cache once offline.
 * Tests that override a response or stop the server undo that in finally, so later tests see the
 * default server.
 */
package online.talberex.onlynovelbrowser;

import static online.talberex.onlynovelbrowser.TestSupport.await;
import static online.talberex.onlynovelbrowser.TestSupport.db;
import static online.talberex.onlynovelbrowser.TestSupport.onBackground;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.Collections;
import java.util.List;

import online.talberex.onlynovelbrowser.data.SiteData;
import online.talberex.onlynovelbrowser.net.NetUtil;
import online.talberex.onlynovelbrowser.presenter.SiteRuleContract;
import online.talberex.onlynovelbrowser.presenter.SiteRulePresenter;
import online.talberex.onlynovelbrowser.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The API server through the app's client: site rules into the site table, and the offline cache. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * The rules endpoint whose response the failure test replaces. Its override is passed null in
     * finally.
     */
    private static final String RULES = "/api/site/rules";

    /** Records what the presenter tells its view. */
    static class View implements SiteRuleContract.View {
        boolean started;
        List<SiteData> sites;
        Integer failState;

        @Override public void onSiteParseRulesStart() { started = true; }
        @Override public void onSiteParseRulesFail(int state, String msg) { failState = state; }
        @Override public void onSiteParseRulesSuccess(List<SiteData> dataList) { sites = dataList; }
    }

    /**
     * Expects onSiteParseRulesStart to run synchronously inside loadSiteParseRules. It then waits
     * for either outcome, and calls cancelReq once one arrives.
     */
    private static View load() {
        View view = new View();
        SiteRulePresenter presenter = new SiteRulePresenter(view);
        presenter.loadSiteParseRules();
        assertTrue(view.started);
        await("site rules", () -> view.sites != null || view.failState != null);
        presenter.cancelReq();
        return view;
    }

    @Test
    public void siteRulesLoadIntoTheSiteTable() {
        TestSupport.freshStart();
        View view = load();
        assertNull(view.failState);
        assertEquals(3, view.sites.size());
        assertEquals(3, (int) onBackground(() -> db().siteDao().count()));
        SiteData site2 = onBackground(() -> db().siteDao().queryById("site2"));
        assertEquals("Lantern Reads", site2.getName());
        // Nested rule objects must survive storage in the table, both the search method string and
        // an Integer field.
        assertEquals("post", site2.getRuleData().getNovelSearchRule().getNovelSearchReqMethod());
        assertEquals(Integer.valueOf(1000), site2.getRuleData().getChapterListRule().getChapterListPageUrlPrePathDivision());
        // site1's catalog page template must come back null after storage.
        assertNull(onBackground(() -> db().siteDao().queryById("site1")).getCatalogPageTemplate());
    }

    @Test
    public void failedStateAndMalformedBodyReachTheViewAsFailures() {
        StubServer server = TestSupport.freshStart();
        try {
            server.override(RULES, "{\"state\":-2001,\"msg\":\"closed\",\"data\":null}");
            // A well-formed body with a non-zero state passes that state, -2001, to the view.
            assertEquals(Integer.valueOf(-2001), load().failState);
            // Truncated JSON, HTML, and data given as an object instead of a list must each end as
            // -10000. The body is the assertion message, so a failure names which one.
            for (String body : new String[]{"{\"state\":0,\"msg\":\"ok\",\"data\":[", "<html>oops</html>",
                    "{\"state\":0,\"msg\":\"ok\",\"data\":{\"id\":\"x\"}}"}) {
                server.override(RULES, body);
                assertEquals(body, Integer.valueOf(-10000), load().failState);
            }
            // None of the failed loads may store any site.
            assertEquals(0, (int) onBackground(() -> db().siteDao().count()));
        } finally {
            server.override(RULES, null);
        }
    }

    @Test
    public void offlineRequestIsAnsweredFromTheCache() throws Exception {
        StubServer server = TestSupport.freshStart();
        String path = "/net-test/cached-page";
        String url = server.host() + path;
        // nanoTime makes the body unique, so the offline answer can only be this test's response.
        String body = "{\"page\":" + System.nanoTime() + "}";
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            server.override(path, body);
            assertEquals(body, fetch(url));
            // With no active network and the server stopped, the cache is the only source for the
            // second fetch.
            shadowOf(cm).setActiveNetworkInfo(null);
            server.stop();
            assertEquals(body, fetch(url));
        } finally {
            server.override(path, null);
            server.start();
        }
    }

    private static String fetch(String url) {
        // blockingFirst waits for the Observable's first emission. onBackground keeps the network
        // call off the main thread.
        return onBackground(() -> NetUtil.INSTANCE.getApi()
                .fetchPage(url, Collections.emptyMap(), Collections.emptyMap()).blockingFirst().string());
    }
}
