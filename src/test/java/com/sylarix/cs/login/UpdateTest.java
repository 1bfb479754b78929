/*
 * Covers the in-app update path. System properties tell the stub server which version is newest
 * and, when needed, which seed file to serve, and a login screen's version check then raises an
 * update dialog. confirmUpdate presses the dialog's confirm button, builds the download service
 * from the intent it started and waits for the installer intent. This test, registered on the
 * EventBus, records each DownloadEvent status as it comes. Other tests cover a jbsdiff patch made
 * against the running package, the MD5 check inside DiffTool.mergeApk, and the service's answer to
 * a restart with no intent.
 */
package com.sylarix.cs.login;

import static com.sylarix.cs.login.AccountTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.sylarix.cs.R;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.DiffTool;
import com.sylarix.cs.utils.event_handle.DownloadEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.sigpipe.jbsdiff.Diff;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The version check offers a newer version; confirming downloads it and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private StubServer server;
    /**
     * Download statuses in arrival order, filled by onDownload as EventBus delivers them; the
     * tests only check which statuses are present.
     */
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onDownload(DownloadEvent e) {
        events.add(e.getDownloadStauts());
    }

    @After
    public void tearDown() {
        System.clearProperty("cs.stub.latestVersion");
        System.clearProperty("cs.stub.seed");
        // server is set, and the EventBus registration made, only inside confirmUpdate, so tests
        // that never call it skip both steps.
        if (server != null) {
            EventBus.getDefault().unregister(this);
            server.stop();
        }
    }

    /** Starts the app, confirms the offered update and runs the download service; returns what it starts. */
    private Intent confirmUpdate() throws Exception {
        // Set before startServer so that the stub offers 1.2.0 from its first reply.
        System.setProperty("cs.stub.latestVersion", "1.2.0");
        server = AccountTestSupport.startServer();
        com.sylarix.cs.ui.personinfo.EntryTestSupport.clearFileProviderCache();
        // Registered before the login screen starts, so no download event is missed.
        EventBus.getDefault().register(this);
        AccountTestSupport.startLogin();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's text view must carry the release note that the stub serves.
        assertTrue(((TextView) dialog.findViewById(R.id.updateDeception)).getText().toString().contains("修复已知问题"));
        AccountTestSupport.pressDialog(DialogInterface.BUTTON_POSITIVE);

        Application app = RuntimeEnvironment.getApplication();
        // Confirming only starts DownLoadService, and Robolectric just records that start, so the
        // test builds the service itself from the recorded intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        // startCommand(0, 1) hands flags 0 and start id 1 to onStartCommand; the installer intent
        // appears later, hence the await that follows.
        Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The service starts the installer on the application, so the intent is read from the
        // app's shadow rather than from an activity's.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        Intent install = confirmUpdate();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over through the app's FileProvider authority, not as a plain file
        // path.
        assertEquals("com.sylarix.cs.fileprovider", install.getData().getAuthority());
        // The saved easyrecord.apk must match the package the stub serves, byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/app-update.apk").toPath()),
                Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "easyrecord.apk").toPath()));
        assertTrue(events.contains(DownLoadService.DOWNLOAD_START));
        assertTrue(events.contains(DownLoadService.DOWNLOAD_SUCCESS));
    }

    @Test
    public void aRestartWithNoIntentStopsTheService() {
        // A null intent, as when the system restarts a killed service, must get START_NOT_STICKY
        // so that the service is not restarted again.
        assertEquals(Service.START_NOT_STICKY, Robolectric.buildService(DownLoadService.class).create().get().onStartCommand(null, 0, 1));
    }

    @Test
    public void patchUpdateIsMergedWithTheInstalledPackageThenInstalled() throws Exception {
        // The temporary directory mirrors the stub's layout: a seed.json with a files folder
        // beside it.
        File dir = Files.createTempDirectory("patchseed").toFile(), files = new File(dir, "files");
        files.mkdirs();
        byte[] newer = Files.readAllBytes(new File("stubs/server/files/app-update.apk").toPath());
        Files.write(new File(files, "app-update.apk").toPath(), newer);
        try (FileOutputStream out = new FileOutputStream(new File(files, "1.1.0_to_1.2.0.patch"))) {
            // The patch runs from the running test package (getPackageResourcePath) to the update,
            // so the app can rebuild the update from what it has installed.
            Diff.diff(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getPackageResourcePath()).toPath()), newer, out);
        }
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8));
        // The version entry of a copy of the stock seed is changed to serve the patch file, with
        // the full package named under package.
        seed.getJSONObject("version").fluentPut("file", "1.1.0_to_1.2.0.patch").fluentPut("package", "app-update.apk");
        Files.write(new File(dir, "seed.json").toPath(), seed.toJSONString().getBytes(StandardCharsets.UTF_8));
        // cs.stub.seed makes the stub read this copy instead of its stock seed; tearDown clears
        // it.
        System.setProperty("cs.stub.seed", new File(dir, "seed.json").getPath());
        assertEquals("application/vnd.android.package-archive", confirmUpdate().getType());
        // After the merge, the file left for install must equal the full update byte for byte.
        assertArrayEquals(newer, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "easyrecord.apk").toPath()));
    }

    @Test
    public void patchIsMergedOnlyWhenItsMd5Matches() throws Exception {
        File dir = Files.createTempDirectory("patch").toFile();
        byte[] oldApk = "old package bytes, version 1.1.0".getBytes();
        byte[] newApk = "new package bytes, version 1.2.0 with more".getBytes();
        File old = new File(dir, "old.apk"), patch = new File(dir, "p.patch"), out = new File(dir, "new.apk");
        Files.write(old.toPath(), oldApk);
        try (FileOutputStream fos = new FileOutputStream(patch)) {
            Diff.diff(oldApk, newApk, fos);
        }
        File expected = new File(dir, "expected.apk");
        Files.write(expected.toPath(), newApk);

        // The last argument is the MD5 of the expected result, so the merge is accepted only when
        // the rebuilt file hashes to it.
        DiffTool.mergeApk(old.getPath(), patch.getPath(), out.getPath(), CommonUtils.getMd5ByFile(expected));
        assertArrayEquals(newApk, Files.readAllBytes(out.toPath()));
        try {
            // The first merge left a file at this same path, so the assertion below also shows
            // that a refused merge removes its output.
            DiffTool.mergeApk(old.getPath(), patch.getPath(), out.getPath(), "00000000000000000000000000000000");
            fail("a wrong MD5 must be refused");
        } catch (Exception e) {
            assertFalse(out.exists());
        }
    }
}
