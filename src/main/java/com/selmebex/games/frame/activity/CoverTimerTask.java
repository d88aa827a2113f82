/*
 * A TimerTask whose every run posts empty message 200 to the activity's myHandler, handing the
 * work to that handler's thread.
 */
package com.selmebex.games.frame.activity;

import java.util.TimerTask;

final class CoverTimerTask extends TimerTask {
    final WebViewActivity activity;

    CoverTimerTask(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.myHandler.sendEmptyMessage(200);
    }
}
