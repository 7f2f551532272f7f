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
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import okio.Okio;

import online.talberex.onlynovelbrowser.activity.IndexActivity;
import online.talberex.onlynovelbrowser.stub.StubServer;
import online.talberex.onlynovelbrowser.util.FileUtil;
import online.talberex.onlynovelbrowser.view.DensityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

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

        String url = server.host() + "/apk/onlynovel-2.apk";
        byte[] served;
        try (InputStream in = new URL(url).openStream()) {
            served = Okio.buffer(Okio.source(in)).readByteArray();
        }
        String id = DensityUtil.INSTANCE.createId(url, true);
        File installFile = new File(FileUtil.INSTANCE.getMAppFileDir() + "SSS" + id + ".apk");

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
        assertEquals(home.getString(R.string.str_download_background), ShadowToast.getTextOfLatestToast());

        // Verified before: "update now" installs it again without downloading (the server is down).
        ShadowToast.reset();
        home.checkUpdate();
        dialog = awaitDialog();
        server.stop();
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.settle();
            install = TestSupport.nextStarted(home);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertTrue(install.getData().getPath().endsWith("/SSS" + id + ".apk"));
            assertNull(ShadowToast.getLatestToast());
        } finally {
            server.start();
        }
    }

    @Test
    public void currentVersionToastsAndForcedUpdateHasNoCancel() {
        StubServer server = TestSupport.freshStart();
        try {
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
            server.setLatestVersion(2, 0);
        }
    }
}
