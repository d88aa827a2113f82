/*
 * Confirm button of the missing-plugin alert. The first press sets the activity's
 * onClickDownloadPlugin flag, logs an event, closes the alert and starts the download. The
 * activity never clears that flag, so later presses do nothing and only one download is started
 * per activity.
 */
package com.selmebex.games.frame.activity;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;

final class NoPluginDialogListener
        implements
        android.content.DialogInterface.OnClickListener {

    final WebViewActivity activity;

    NoPluginDialogListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        if (!activity.onClickDownloadPlugin) {
            activity.onClickDownloadPlugin = true;

            MobclickAgent.onEvent(activity, "DownloadPlugin");
            activity.showNoPlugin.dismiss();

            activity.showDownloading();
        }
    }
}
