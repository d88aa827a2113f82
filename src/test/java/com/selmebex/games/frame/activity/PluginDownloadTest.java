/*
 * Drives WebViewActivity's Flash plug-in download against a local HttpServer that serves a fixed
 * 5000-byte body as plugin.apk. setUp points the saved plug-in URL at that server. It also
 * registers a removable SD card volume backed by a temporary folder, where the download is
 * expected under MFGames/apk. The tests start without the plug-in and confirm the no-plugin
 * dialog. They then check the written file and install intent, the error dialog after a write
 * failure or a cancel, and how the activity reacts to package broadcasts.
 */
package com.selmebex.games.frame.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.webkit.WebView;

import com.future10000.games.badpiggies.R;
import com.selmebex.games.frame.AppConfig;
import com.selmebex.games.frame.AppStart;
import com.selmebex.games.frame.config.ConfigStore;
import com.selmebex.games.frame.util.FloatingViewHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

@RunWith(RobolectricTestRunner.class)
public class PluginDownloadTest {
    static final String FLASH = "com.adobe.flashplayer";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Filled from Random(7) in setUp, so the bytes are not all zero but repeat across runs.
     */
    private final byte[] body = new byte[5000];
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * A latch of count 0 lets requests through at once; a test swaps in a count of 1 to hold the
     * server mid-request.
     */
    private volatile CountDownLatch gate = new CountDownLatch(0);
    private HttpServer server;
    private File volume;

    @Before
    public void setUp() throws Exception {
        FloatingViewHelper.windowManager = null;
        new Random(7).nextBytes(body);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/plugin.apk", exchange -> {
            // Counted before waiting on the gate, so a test sees the request arrive while the
            // response is still held back.
            requests.incrementAndGet();
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Saves the plug-in address the activity downloads from, pointing at this server's port.
        ConfigStore.saveUrl(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/plugin.apk", false);
        volume = folder.newFolder("sdcard");
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "sdcard", volume, "SD card", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED)
                .setIsRemovable(true).build());
        // Registers block counts for the volume (100 total, 50 free, 50 available) so that StatFs
        // queries on it report non-zero space.
        ShadowStatFs.registerStats(volume, 100, 50, 50);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private WebViewActivity startWithoutPlugin() throws Exception {
        WebViewActivity activity = (WebViewActivity) AppStart.launch();
        // Confirming the no-plugin dialog starts the download, and waitFor(0) runs what that click
        // posted.
        activity.showNoPlugin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.waitFor(0);
        return activity;
    }

    @Test
    public void noPluginShowsErrorAndConfirmStartsDownload() throws Exception {
        WebViewActivity activity = (WebViewActivity) AppStart.launch();
        assertEquals(R.drawable.error_bg,
                shadowOf(activity.flt_game_container.getBackground()).getCreatedFromResId());
        assertTrue(activity.showNoPlugin.isShowing());
        assertEquals(app.getString(R.string.no_flash), shadowOf(activity.showNoPlugin).getMessage());

        // Holding the server lets the test see the progress dialog before the download can finish.
        // The latch is released at the end so the server thread returns.
        gate = new CountDownLatch(1);
        activity.showNoPlugin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idleUntil(() -> requests.get() == 1);
        assertFalse(activity.showNoPlugin.isShowing());
        assertTrue(activity.mDownloadProgressDialog.isShowing());
        gate.countDown();
    }

    @Test
    public void downloadWritesTheFileAndAsksToInstallIt() throws Exception {
        WebViewActivity activity = startWithoutPlugin();
        AppStart.idleUntil(() -> !activity.mDownloadProgressDialog.isShowing());

        // The file lands in MFGames/apk on the SD card volume, under the configured plug-in file
        // name.
        File apk = new File(volume, "MFGames/apk/" + AppConfig.pluginFileName);
        assertArrayEquals(body, Files.readAllBytes(apk.toPath()));
        // Max and progress both end at the 5000 bytes, so the totals and the running count reached
        // the dialog.
        assertEquals(body.length, activity.mDownloadProgressDialog.getMax());
        assertEquals(body.length, activity.mDownloadProgressDialog.getProgress());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void unwritableFileLeadsToTheStorePage() throws Exception {
        // A directory at the target path makes opening the file for writing fail, which takes the
        // error path.
        new File(volume, "MFGames/apk/" + AppConfig.pluginFileName).mkdirs();
        WebViewActivity activity = startWithoutPlugin();
        AppStart.idleUntil(() -> activity.showPluginError != null);

        assertFalse(activity.mDownloadProgressDialog.isShowing());
        assertErrorDialogOpensStore(activity);
    }

    @Test
    public void cancelLeadsToTheStorePage() throws Exception {
        WebViewActivity activity = startWithoutPlugin();
        // Pressing the progress dialog's positive button abandons the download and must bring up
        // the error dialog.
        activity.mDownloadProgressDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.waitFor(0);

        assertFalse(activity.mDownloadProgressDialog.isShowing());
        assertErrorDialogOpensStore(activity);
    }

    private void assertErrorDialogOpensStore(WebViewActivity activity) throws Exception {
        // Shared check: the error dialog shows the download-error text, and its confirm button
        // opens the store URL.
        AlertDialog error = activity.showPluginError;
        assertTrue(error.isShowing());
        assertEquals(app.getString(R.string.down_flash_error), shadowOf(error).getMessage());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.waitFor(0);
        assertFalse(error.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(AppConfig.appStoreUrl), store.getData());
    }

    @Test
    public void packageChangesReachTheActivity() throws Exception {
        WebViewActivity activity = (WebViewActivity) AppStart.launch();
        PackageInfo flash = new PackageInfo();
        flash.packageName = FLASH;
        shadowOf(app.getPackageManager()).installPackage(flash);
        // The package is installed first so that the package manager already lists it when the
        // broadcast arrives.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + FLASH)));
        AppStart.waitFor(0);
        assertFalse(activity.showNoPlugin.isShowing());
        assertEquals("file:///android_asset/game.swf",
                shadowOf((WebView) activity.findViewById(R.id.game_view)).getLastLoadedUrl());

        shadowOf(app.getPackageManager()).deletePackage(FLASH);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + FLASH)));
        AppStart.waitFor(0);
        assertTrue(activity.showNoPlugin.isShowing());

        // When an added package matches the saved update name and path, its downloaded file must
        // be deleted.
        File update = folder.newFile("update.apk");
        app.getSharedPreferences(AppConfig.localPrefsName, 0).edit()
                .putString(AppConfig.updatePackageNameKey, "com.example.update")
                .putString(AppConfig.updatePathKey, update.getPath()).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.update")));
        AppStart.waitFor(0);
        assertFalse(update.exists());
    }
}
