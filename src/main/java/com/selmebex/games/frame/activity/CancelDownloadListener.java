/*
 * Cancel button of the download progress dialog. It first dismisses the dialog and then shows the
 * activity's download-error alert, so the user always lands on that alert.
 */
package com.selmebex.games.frame.activity;

import android.content.DialogInterface;

final class CancelDownloadListener
        implements
        android.content.DialogInterface.OnClickListener {

    final WebViewActivity activity;

    CancelDownloadListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        activity.showDialogWhenDownloadError();
    }
}
