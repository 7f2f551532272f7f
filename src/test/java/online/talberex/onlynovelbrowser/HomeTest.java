/*
 * Checks that the package's launcher intent resolves to IndexActivity and that its bottom bar,
 * pager and toolbar title stay in step whichever side changes.
 */
package online.talberex.onlynovelbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import online.talberex.onlynovelbrowser.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void startsOnHomeScreenAndKeepsTabsPagerAndTitleInStep() throws Exception {
        TestSupport.freshStart();
        Context ctx = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest via the package manager, so this fails
        // if another activity becomes the launcher.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertNotNull(launch);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        assertEquals(IndexActivity.class, cls);
        Activity home = TestSupport.launch(cls, launch);

        ViewPager pager = home.findViewById(R.id.vp_tab);
        BottomNavigationBar bar = home.findViewById(R.id.bnb_tab);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Three pages, with the title starting on the sites tab.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(home.getString(R.string.str_tab_websites), toolbar.getTitle().toString());

        // Selecting on the bar must move the pager and retitle the toolbar; settle lets the change
        // propagate.
        bar.selectTab(1);
        TestSupport.settle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(home.getString(R.string.str_tab_book_shelf), toolbar.getTitle().toString());

        // The reverse direction: moving the pager must select the matching bar tab.
        pager.setCurrentItem(2);
        TestSupport.settle();
        assertEquals(2, bar.getCurrentSelectedPosition());
        assertEquals(home.getString(R.string.str_tab_setting), toolbar.getTitle().toString());
    }
}
