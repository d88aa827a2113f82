/*
 * Timer task that posts message 1000 to the activity's handler, so the ad setup runs on the
 * handler's thread instead of the timer thread.
 */
package com.selmebex.games.frame.activity;

import java.util.TimerTask;

final class AdInitTask extends TimerTask {

    final WebViewActivity activity;

    AdInitTask(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.myHandler.sendEmptyMessage(1000);
    }

}
