/*
 * Tests the in-app update flow and the download code under Robolectric. Launching the home screen
 * checks the version served by StubServer and shows an AlertDialog. awaitDialog waits for that
 * dialog, then the tests tap its buttons and inspect the install intent, the file written under
 * FileUtil's app directory, and the toasts. One test calls DownloadService.download and
 * ApkInstallerKt.writeToFile directly with counting callbacks. Another changes the server's latest
 * version to cover the up-to-date toast and the forced dialog, and restores it in finally because
 * the first test expects that version.
 */
package online.talberex.onlynovelbrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.SocketException;
import java.net.URL;
import java.nio.file.Files;

import okhttp3.ResponseBody;
import okio.Buffer;
import okio.Okio;
import okio.Source;
import okio.Timeout;

import online.talberex.onlynovelbrowser.activity.IndexActivity;
import online.talberex.onlynovelbrowser.net.NetUtil;
import online.talberex.onlynovelbrowser.net.download.DownloadCallback;
import online.talberex.onlynovelbrowser.net.download.DownloadListener;
import online.talberex.onlynovelbrowser.net.download.ProgressResponseBody;
import online.talberex.onlynovelbrowser.service.DownloadService;
import online.talberex.onlynovelbrowser.stub.StubServer;
import online.talberex.onlynovelbrowser.util.FileUtil;
import online.talberex.onlynovelbrowser.util2.ApkInstallerKt;
import online.talberex.onlynovelbrowser.view.DensityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Polls the main looper until the latest dialog is a showing AlertDialog, then returns it. It
     * fails after 15 seconds.
     */
    private static AlertDialog awaitDialog() {
        TestSupport.await("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateNowDownloadsTheApkAndInstallsItThenReusesTheVerifiedFile() throws Exception {
        StubServer server = TestSupport.freshStart();
        IndexActivity home = TestSupport.launch(IndexActivity.class, new Intent());
        AlertDialog dialog = awaitDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("1. Faster search\n2. Fixes", message.getText().toString());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // Fetches the APK bytes directly so they can be compared byte for byte with the file the
        // app writes.
        String url = server.host() + "/apk/onlynovel-2.apk";
        byte[] served;
        try (InputStream in = new URL(url).openStream()) {
            served = Okio.buffer(Okio.source(in)).readByteArray();
        }
        String id = DensityUtil.INSTANCE.createId(url, true);
        File installFile = new File(FileUtil.INSTANCE.getMAppFileDir() + "SSS" + id + ".apk");

        // "Update now" starts the download. The test then waits for both the install intent and
        // the full file length.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The last bytes reach the file when the writer closes it, just after the download reports done.
        TestSupport.await("the install intent and the whole file", () -> shadowOf(home).peekNextStartedActivity() != null
                && installFile.length() == served.length);
        Intent install = TestSupport.nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("online.talberex.onlynovelbrowser.fileProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/SSS" + id + ".apk"));
        assertArrayEquals(served, Files.readAllBytes(installFile.toPath()));
        assertFalse(new File(FileUtil.INSTANCE.getMAppFileDir() + id + ".apk").exists());
        // The download shows the background-download toast.
        assertEquals(home.getString(R.string.str_download_background), ShadowToast.getTextOfLatestToast());

        // Verified before: "update now" installs it again without downloading (the server is down).
        ShadowToast.reset();
        home.checkUpdate();
        dialog = awaitDialog();
        // The server is stopped only after the dialog appears, so any new download attempt would
        // fail. The install must come from the already verified file.
        server.stop();
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.settle();
            install = TestSupport.nextStarted(home);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertTrue(install.getData().getPath().endsWith("/SSS" + id + ".apk"));
            // No toast means no background download was started this time.
            assertNull(ShadowToast.getLatestToast());
        } finally {
            server.start();
        }
    }

    @Test
    public void eachDownloadReportsToItsOwnCallbackAndAResetBodyFailsTheWrite() throws Exception {
        StubServer server = TestSupport.freshStart();
        // Clears the cached static client and Retrofit via reflection, so the downloads below
        // build them fresh.
        for (String name : new String[]{"mDownloadOkHttpClient", "mDownloadRetrofit"}) {   // as in a new process
            Field f = NetUtil.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        File dir = Files.createTempDirectory("dl").toFile();
        // Binding port 0 picks a free port and closing it leaves nothing listening, so that
        // download's connection is refused.
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        Callback refused = new Callback();
        service.download("http://127.0.0.1:" + closedPort + "/apk/onlynovel-2.apk", dir + "/refused.apk", refused);
        Callback served = new Callback();
        // Both downloads run at once with separate callbacks. The served one must count exactly
        // one success while the refused one counts none, which shows that each result reaches its
        // own callback.
        service.download(server.host() + "/apk/onlynovel-2.apk", dir + "/served.apk", served);
        TestSupport.await("the served download", () -> served.successes == 1);
        // Lets any late callbacks run before refused is checked.
        TestSupport.settle();
        assertEquals(0, refused.successes);

        // A connection reset in the middle of the body fails the write, once.
        Callback dropped = new Callback();
        // The body declares 100000 bytes, but its source throws a connection reset on the first
        // read.
        ResponseBody reset = ResponseBody.create(null, 100000, Okio.buffer(new Source() {
            @Override public long read(Buffer sink, long byteCount) throws IOException { throw new SocketException("Connection reset"); }
            @Override public Timeout timeout() { return Timeout.NONE; }
            @Override public void close() { }
        }));
        // writeToFile returns false, and the listener's failure count must be exactly one.
        assertFalse(ApkInstallerKt.writeToFile(new ProgressResponseBody(reset, new DownloadListener() {
            @Override public void onProgress(long currentSize, long totalSize, boolean done) { }
            @Override public void onDownloadFail() { dropped.failures++; }
        }), dir + "/dropped.apk"));
        assertEquals(1, dropped.failures);
    }

    /**
     * Counts successes and failures so the tests can check how often each was reported. Start is
     * ignored.
     */
    private static final class Callback implements DownloadCallback {
        int successes;
        int failures;

        @Override public void onDownloadStart() { }
        @Override public void onDownloadSuccess(File file) { successes++; }
        @Override public void onDownloadFail() { failures++; }
    }

    @Test
    public void currentVersionToastsAndForcedUpdateHasNoCancel() {
        StubServer server = TestSupport.freshStart();
        try {
            // With version 1 and a second argument of 0, the launch check shows the up-to-date
            // toast and no dialog.
            server.setLatestVersion(1, 0);
            IndexActivity home = TestSupport.launch(IndexActivity.class, new Intent());
            String current = home.getString(R.string.str_current_version_new);
            TestSupport.await("the current-version toast", () -> current.equals(ShadowToast.getTextOfLatestToast()));
            assertNull(ShadowDialog.getLatestDialog());

            // Forced update, checked from the settings page.
            server.setLatestVersion(2, 1);
            home.findViewById(R.id.cell_check_update).performClick();
            AlertDialog dialog = awaitDialog();
            assertNotEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
            assertFalse(shadowOf((Dialog) dialog).isCancelable());
        } finally {
            // Restores the version the other tests expect, even if an assertion fails.
            server.setLatestVersion(2, 0);
        }
    }
}
