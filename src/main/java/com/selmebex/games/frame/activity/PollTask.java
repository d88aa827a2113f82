/*
 * Timer task that posts message 100 to the activity's handler from the timer thread.
 */
package com.selmebex.games.frame.activity;

import java.util.TimerTask;

final class PollTask extends TimerTask {

    final WebViewActivity activity;

    PollTask(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.myHandler.sendEmptyMessage(100);
    }

}
