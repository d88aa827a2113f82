package com.selmebex.games.frame.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.selmebex.games.frame.AppConfig;
import com.selmebex.games.frame.GamesApplication;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Picks a path for a downloaded file. Candidates are the mounted volumes found by reflection,
 * removable ones first, then primary external storage if that list is empty, then the app's
 * internal data directory. The first candidate with any free space wins, and the file's parent
 * folder is created under it. Returns null if every candidate reports zero free bytes.
 */
public final class StorageUtils {
    /**
     * Returns an absolute path; the file itself is not created, only its parent folders.
     */
    public static String getAvailableDownloadFile(String fileName) {
        String sdCardPath = null;
        List paths = getSdCardPaths();

        // Primary external storage is tried only when reflection found no mounted volume.
        if (paths.isEmpty() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            paths.add(Environment.getExternalStorageDirectory().getPath());
        }

        if (!paths.isEmpty()) {
            Iterator it = paths.iterator();
            while (it.hasNext()) {
                String path = (String) it.next();
                // Any free space above zero is enough; the size of the file to come is not
                // checked.
                if (getAvailableSpace(path) > 0) {
                    // Example: volume /mnt/v, folder F and name g.apk give /mnt/v/F/apk/g.apk.
                    File f = new File(path + "/" + AppConfig.sdCardFolder + "/apk/" + fileName);
                    if (!f.getParentFile().exists()) {
                        f.getParentFile().mkdirs();
                    }
                    sdCardPath = f.getAbsolutePath();
                    break;
                }
            }
        }

        // The internal fallback applies only when no external path was chosen, and its free space
        // is measured on /data/data.
        if (sdCardPath == null && getAvailableSpace("/data/data") > 0) {
            Context context = GamesApplication.getInstance();
            File f = new File(context.getFilesDir().getParent() + "/apk/" + fileName);
            // chmod 755 runs only when the folder is newly created, giving other users read and
            // traverse rights. A folder that already exists keeps its mode, and a failed chmod is
            // only logged.
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();

                try {
                    Process chmod = Runtime.getRuntime().exec(new String[]{"chmod", "755", f.getParentFile().getAbsolutePath()});
                    // waitFor blocks the calling thread until chmod exits.
                    chmod.waitFor();
                    chmod.destroy();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            sdCardPath = f.getAbsolutePath();
        }
        return sdCardPath;
    }

    /**
     * Lists mounted volume paths with removable ones first. StorageManager.getVolumeList is hidden
     * from the public SDK, so it and the StorageVolume methods are called by reflection.
     */
    private static List getSdCardPaths() {
        List availableList = new ArrayList();
        List unavailableList = new ArrayList();

        try {
            Class storageManagerClass = Class.forName("android.os.storage.StorageManager");
            Class storageVolumeClass = Class.forName("android.os.storage.StorageVolume");

            Context context = GamesApplication.getInstance();
            Object mStorageManager = context.getSystemService(Context.STORAGE_SERVICE);

            Method getVolumeList = storageManagerClass.getMethod("getVolumeList");
            Method getVolumeState = storageManagerClass.getMethod("getVolumeState", String.class);
            Method getPath = storageVolumeClass.getMethod("getPath");
            Method isRemovable = storageVolumeClass.getMethod("isRemovable");

            getVolumeList.setAccessible(true);
            getVolumeState.setAccessible(true);
            getPath.setAccessible(true);
            isRemovable.setAccessible(true);

            Object[] result = (Object[]) getVolumeList.invoke(mStorageManager);

            // Volumes with a null path or a state other than MEDIA_MOUNTED are skipped.
            if (result != null) {
                for (Object obj : result) {
                    String path = (String) getPath.invoke(obj);
                    if (path != null) {
                        String state = (String) getVolumeState.invoke(mStorageManager, path);
                        if (Environment.MEDIA_MOUNTED.equals(state)) {
                            // Removable volumes come first in the returned list
                            if ((Boolean) isRemovable.invoke(obj)) {
                                availableList.add(path);
                            } else {
                                // Despite its name, unavailableList holds mounted non-removable
                                // volumes.
                                unavailableList.add(path);
                            }
                        }
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The non-removable paths are appended after the removable ones, which sets the order
        // getAvailableDownloadFile tries them in.
        availableList.addAll(unavailableList);
        return availableList;
    }

    /**
     * StatFs throws IllegalArgumentException for a path it cannot read, and this method does not
     * catch it.
     */
    private static long getAvailableSpace(String directory) {
        StatFs stats = new StatFs(directory);
        int blockSize = stats.getBlockSize();
        // The count is widened to long before multiplying. For example, 1,000,000 blocks of 4096
        // bytes is 4,096,000,000, which is larger than the int maximum of 2,147,483,647.
        long availableSpace = (long) stats.getAvailableBlocks() * blockSize;
        return availableSpace;
    }
}
