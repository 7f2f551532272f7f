package online.talberex.onlynovelbrowser;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way its host does: the manifest's Application, then the LAUNCHER activity, with the
 * stand-in server on 127.0.0.1; writes a screenshot of the first screen. Not a *Test class: the default
 * `mvn test` skips it; run it with  mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        TestSupport.freshStart();
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertNotNull("launcher intent from AndroidManifest.xml", launch);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity a = TestSupport.launch(cls, launch);
        RecyclerView sites = a.findViewById(R.id.rv_list);
        TestSupport.await("the sites from the API server", () -> sites.getAdapter().getItemCount() > 1);
        TestSupport.settle();
        System.out.println("[LaunchApp] started " + cls.getName() + ", screenshot: " + Screens.shoot(a, "launch-home.png").getAbsolutePath());
    }
}
