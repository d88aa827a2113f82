/*
 * Listens for package add and remove broadcasts. Removing or installing the Flash player is
 * forwarded to the handler as 400 or 500. Installing the package whose name is stored in local
 * preferences deletes the downloaded APK at the stored update path. Broadcasts for any other
 * package are ignored.
 */
package com.selmebex.games.frame.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.selmebex.games.frame.AppConfig;

import java.io.File;

public final class PackageChangeReceiver extends BroadcastReceiver {
    public Handler handler;

    public PackageChangeReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Both preferences are read on every broadcast, before the action is known, and are ""
        // when unset.
        String updatePath = context.getSharedPreferences(AppConfig.localPrefsName, Context.MODE_PRIVATE).getString(AppConfig.updatePathKey, "");
        String updatePackageName = context.getSharedPreferences(AppConfig.localPrefsName, Context.MODE_PRIVATE).getString(AppConfig.updatePackageNameKey, "");
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // Broadcast data is a URI string of the form "package:<name>", so the comparison
            // includes that scheme prefix.
            if (intent.getData().toString().equals("package:com.adobe.flashplayer")) {
                this.handler.sendEmptyMessage(UNINSTALL_FLASH_SUCCESS_MSG);
            }
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            if (intent.getData().toString().equals("package:com.adobe.flashplayer")) {
                this.handler.sendEmptyMessage(INSTALL_FLASH_SUCCESS_MSG);
            } else {
                // Example: a stored name x.y matches data "package:x.y". With nothing stored, the
                // target is just "package:", which no real package matches.
                if (intent.getData().toString().equals(PACKAGE + updatePackageName)) {
                    File file = new File(updatePath);
                    // Only the file is removed; the folder that held it stays.
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

    private static final int UNINSTALL_FLASH_SUCCESS_MSG = 400;
    private static final int INSTALL_FLASH_SUCCESS_MSG = 500;

    private static final String PACKAGE = "package:";
}
