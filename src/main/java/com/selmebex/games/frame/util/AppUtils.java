/*
 * Decides from online config held in shared preferences whether each ad or push feature is on for
 * this build, and offers helpers to find installed packages and open the APK installer. Every
 * switch method reads a string under its own key and parses it with ConfigStore.parse into a map
 * from channel to a list of version codes. It then looks up this build's Umeng channel from
 * manifest meta-data and its version code, and checks whether that channel's list holds that code.
 * Only the admob switch defaults to on when the config is empty; the rest default to off.
 * Preferences are read again on each call, so a newer stored config applies from the next call.
 */
package com.selmebex.games.frame.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.selmebex.games.frame.AppConfig;
import com.selmebex.games.frame.GamesApplication;
import com.selmebex.games.frame.config.ConfigStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class AppUtils {
    private static ArrayList cachedList = new ArrayList();

    /**
     * Reads the UMENG_CHANNEL meta-data entry from the manifest. Returns "" if the package lookup
     * fails and null if the key is absent, which Bundle.getString gives for a missing key.
     */
    private static String getUmengChannel(Context context) {
        String channel;
        try {
            channel = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            channel = "";
        }
        return channel;
    }

    /**
     * A missing file does nothing, with no error. Otherwise ACTION_VIEW with the APK MIME type
     * opens the system package installer.
     */
    public static void installApk(Context context, String apkPath) {
        File file = new File(apkPath);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * Example: config {"chanA": ["12","13"]}, channel chanA, version 13 gives true; version 14
     * gives false; channel chanB gives false because it is unlisted. An empty or unparsable config
     * gives true.
     */
    public static boolean isAdmobSwitchOn() {
        HashMap map = ConfigStore.parse(GamesApplication.getInstance().getApplicationContext().getSharedPreferences(AppConfig.onlinePrefsName, Context.MODE_PRIVATE).getString(AppConfig.admobSwitchKey, ""));
        String channel = getUmengChannel(GamesApplication.getInstance().getApplicationContext());
        String versionCode = getVersionCode(GamesApplication.getInstance().getApplicationContext());
        if (map == null || map.size() <= 0) {
            return true;
        }
        // Entries are compared as strings, so list items must match the decimal text from
        // getVersionCode.
        if (map.containsKey(channel)) {
            ArrayList arrayList = (ArrayList) map.get(channel);
            return arrayList != null && arrayList.size() > 0 && arrayList.contains(versionCode);
        }
        return false;
    }

    /**
     * Scans every installed package and compares names exactly. GET_SERVICES adds service info
     * that this check does not use.
     */
    public static boolean isPackageInstalled(String pkg) {
        Iterator it = GamesApplication.getInstance().getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES).iterator();
        while (it.hasNext()) {
            if (pkg.equals(((PackageInfo) it.next()).packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns versionCode as decimal text, or "0" if the package lookup fails, so it can be
     * matched against the string lists in the config.
     */
    private static String getVersionCode(Context context) {
        String versionCode;
        try {
            versionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = "0";
        }
        return versionCode;
    }

    /**
     * Same rule as isAdmobSwitchOn, except an empty config gives false.
     */
    public static boolean isAirpushSwitchOn() {
        HashMap map = ConfigStore.parse(GamesApplication.getInstance().getApplicationContext().getSharedPreferences(AppConfig.onlinePrefsName, Context.MODE_PRIVATE).getString(AppConfig.airpushSwitchKey, ""));
        String channel = getUmengChannel(GamesApplication.getInstance().getApplicationContext());
        String versionCode = getVersionCode(GamesApplication.getInstance().getApplicationContext());
        if (map == null || map.size() <= 0) {
            return false;
        }
        if (map.containsKey(channel)) {
            ArrayList arrayList = (ArrayList) map.get(channel);
            return arrayList != null && arrayList.size() > 0 && arrayList.contains(versionCode);
        }
        return false;
    }

    /**
     * Follows the same rule as isKuguopushSwitchOn, on the Kuzai switch. An empty config or an
     * unlisted channel gives false.
     */
    public static boolean isKuzaiSwitchOn() {

        // readFlagOnce only reads DebugFlags.enabled into a local, so these calls do not change
        // the value returned.
        DebugFlags.readFlagOnce();
        String configValue = GamesApplication.getInstance().getApplicationContext()
                .getSharedPreferences(AppConfig.onlinePrefsName, Context.MODE_PRIVATE).getString(AppConfig.kuzaiSwitchKey, "");
        DebugFlags.readFlagOnce();
        HashMap configMap = ConfigStore.parse(configValue);
        String umengChannel = getUmengChannel(GamesApplication.getInstance().getApplicationContext());
        String verCode = getVersionCode(GamesApplication.getInstance().getApplicationContext());

        if (configMap != null && configMap.size() > 0 && configMap.containsKey(umengChannel)) {
            ArrayList arrayList = (ArrayList) configMap.get(umengChannel);
            if (arrayList != null && arrayList.size() > 0) {
                return arrayList.contains(verCode);
            }
        }
        return false;
    }

    /**
     * Gives the same results as isAirpushSwitchOn. An empty config or an unlisted channel gives
     * false; otherwise the result is whether the channel's list holds this version code.
     */
    public static boolean isKuguopushSwitchOn() {

        DebugFlags.readFlagOnce();
        String configValue = GamesApplication.getInstance().getApplicationContext().getSharedPreferences(AppConfig.onlinePrefsName, Context.MODE_PRIVATE).getString(AppConfig.kuguopushSwitchKey, "");
        DebugFlags.readFlagOnce();
        HashMap configMap = ConfigStore.parse(configValue);
        String umengChannel = getUmengChannel(GamesApplication.getInstance().getApplicationContext());
        String verCode = getVersionCode(GamesApplication.getInstance().getApplicationContext());
        if (configMap != null && configMap.size() > 0) {
            if (configMap.containsKey(umengChannel)) {
                ArrayList arrayList = (ArrayList) configMap.get(umengChannel);
                return arrayList != null && arrayList.size() > 0 && arrayList.contains(verCode);
            }
            return false;
        }
        return false;
    }
}
