/*
 * Handles the confirm button of a download-error dialog: it closes the dialog and sends the user
 * to AppConfig.appStoreUrl through an ACTION_VIEW intent started from the owning WebViewActivity.
 */
package com.selmebex.games.frame.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.selmebex.games.frame.AppConfig;

/**
 * Confirm of the download-error dialog: opens the plug-in's store page.
 */
final class ErrorDialogListener
        implements
        android.content.DialogInterface.OnClickListener {

    final WebViewActivity activity;

    ErrorDialogListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.appStoreUrl)));
    }
}
