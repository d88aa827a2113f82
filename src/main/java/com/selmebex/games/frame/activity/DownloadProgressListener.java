/*
 * Callback for the plugin download enqueued by WebViewActivity.showDownloading. Every result
 * mirrors the byte counts into the activity's progress dialog. Code 3 logs an analytics event,
 * shows the error alert and closes the dialog. Code 4 hands the downloaded file to
 * AppUtils.installApk and closes the dialog. I/O and other exceptions are only printed, so the
 * dialog stays open in those cases.
 */
package com.selmebex.games.frame.activity;

import android.os.Bundle;

import com.http.async.OperationCallback;
import com.selmebex.games.frame.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

final class DownloadProgressListener implements OperationCallback {

    final WebViewActivity activity;

    DownloadProgressListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(final Bundle progress, final int code) {
        if (progress != null) {
            int currentSize = progress.getInt("CURRENT");
            int totalSize = progress.getInt("TOTAL");

            // Skipped once the dialog has been dismissed, so progress that arrives after a cancel
            // or an error does not touch it.
            if (activity.mDownloadProgressDialog.isShowing()) {
                activity.mDownloadProgressDialog.setProgress(currentSize);
                activity.mDownloadProgressDialog.setMax(totalSize);
            }
        }

        switch (code) {
            // 下载出错
            case 3:
                MobclickAgent.onEvent(activity, "DownloadPluginError");
                activity.showDialogWhenDownloadError();
                activity.mDownloadProgressDialog.dismiss();
                break;
            // 下载完成
            case 4:
                // Completion expects the bundle to carry FILE_PATH, the path that showDownloading
                // placed in the operation's extras.
                final String fileNamePath = progress
                        .getString("FILE_PATH");
                AppUtils
                        .installApk(activity, fileNamePath);

                // 下载完成后关闭窗口
                activity.mDownloadProgressDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onIoError(final IOException e) {
        e.printStackTrace();
    }

    @Override
    public final void onError(final Exception e) {
        e.printStackTrace();
    }
}
