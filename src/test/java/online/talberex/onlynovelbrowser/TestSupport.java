package online.talberex.onlynovelbrowser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import online.talberex.onlynovelbrowser.db.AppDb;
import online.talberex.onlynovelbrowser.db.DBManager;
import online.talberex.onlynovelbrowser.service.DownloadService;
import online.talberex.onlynovelbrowser.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared steps for the tests: the stand-in server, a clean database, waiting for background work. */
public final class TestSupport {
    private TestSupport() {}

    /**
     * The host's part (Robolectric does not create bound services: the app's DownloadService is handed
     * to bindService), the stand-in API server and novel sites serving, the database and logged events empty.
     */
    public static StubServer freshStart() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.onBind(null));
        StubServer server = StubServer.get();
        server.start();
        onBackground(() -> { db().clearAllTables(); return null; });
        FirebaseAnalytics.LOGGED_EVENTS.clear();
        return server;
    }

    public static AppDb db() {
        return DBManager.instance.getMAppDb();
    }

    /** Room refuses the main thread; runs the call on another one and returns its result. */
    public static <T> T onBackground(Callable<T> call) {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (background threads deliver there), or fails. */
    public static void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets queued and slightly delayed work run. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(getMainLooper()).idle();
            try { Thread.sleep(30); } catch (InterruptedException ignored) { }
        }
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    /** The activity this one started last (and removes it from the queue). */
    public static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    public static Intent intentWith(Activity from, Class<?> cls, String key, Parcelable value) {
        return new Intent(from, cls).putExtra(key, value);
    }

    public static Bundle loggedEvent(String name) {
        for (Pair<String, Bundle> event : FirebaseAnalytics.LOGGED_EVENTS) {
            if (event.first.equals(name)) return event.second;
        }
        return null;
    }

    /** Texts of all TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
