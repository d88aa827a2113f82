/*
 * Runs StorageUtils.getAvailableDownloadFile three times under Robolectric while ShadowStatFs
 * stats change, with a temporary folder registered as one mounted volume. Stats registered earlier
 * stay in force for later calls, so the steps must keep their order.
 */
package com.selmebex.games.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void picksAVolumeWithSpaceElseTheAppDataFolder() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File volume = folder.newFolder("sdcard");
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "sdcard", volume, "SD card", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED)
                .build());
        // Arguments are total, free and available blocks; only /data/data has room before the
        // first call.
        ShadowStatFs.registerStats("/data/data", 100, 50, 50);

        // The volume has no free space yet: the app's own data folder.
        File inData = new File(app.getFilesDir().getParent(), "apk/a.apk");
        assertEquals(inData.getPath(), StorageUtils.getAvailableDownloadFile("a.apk"));
        // The call must also create the returned file's parent folder, not just name it.
        assertTrue(inData.getParentFile().isDirectory());

        ShadowStatFs.registerStats(volume, 100, 50, 50);
        File onVolume = new File(volume, "MFGames/apk/a.apk");
        assertEquals(onVolume.getPath(), StorageUtils.getAvailableDownloadFile("a.apk"));
        assertTrue(onVolume.getParentFile().isDirectory());

        // A large, empty 256 GB volume still has space.
        ShadowStatFs.registerStats(volume, 1 << 26, 1 << 26, 1 << 26);
        assertEquals(onVolume.getPath(), StorageUtils.getAvailableDownloadFile("a.apk"));
    }
}
