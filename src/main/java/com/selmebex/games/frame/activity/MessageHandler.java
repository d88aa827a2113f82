/*
 * Turns integer message codes into UI actions on the WebViewActivity it holds. Those actions cover
 * the ad view's visibility, hiding the cover and showing the light pointer, reloading the game
 * once the Flash plugin is present, a delayed ad poll, a toast, and starting the push SDKs. Each
 * code runs on the handler's thread, so timer tasks and broadcast receivers elsewhere can post
 * here instead of touching views themselves. 400 and 500 are the codes PackageChangeReceiver sends
 * when the Flash package is removed or added.
 */
package com.selmebex.games.frame.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.selmebex.games.frame.AppConfig;
import com.selmebex.games.frame.GamesApplication;
import com.selmebex.games.frame.util.AppUtils;
import com.selmebex.games.frame.views.LightPointerView;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

public final class MessageHandler extends Handler {
    final WebViewActivity activity;

    public MessageHandler(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 100:
                activity.googleAdView.setVisibility(View.VISIBLE);
                break;
            case 200:
                // The cover is hidden before the pointer overlay is measured and shown.
                activity.hideCover();
                Rect rect = new Rect();
                // getWindowVisibleDisplayFrame fills rect with the window area not covered by
                // system decorations, so rect.top is the height taken at the top, such as a status
                // bar.
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // Top of the visible window frame, kept in a static so the pointer view can shift
                // by it; read before showLightPointer.
                LightPointerView.offsetY = rect.top;
                activity.showLightPointer();
                break;
            // All three codes share one path that checks the real install state rather than
            // trusting the code. After a removal (400) the plugin is gone, so this shows the
            // error. After an install (500) it closes any open dialogs and loads the game.
            case 300:
            case 400:
            case 500:
                if (AppUtils.isPackageInstalled("com.adobe.flashplayer")) {

                    // Each dialog is checked for null and isShowing because it may never have been
                    // created or may already be closed.
                    if (activity.mDownloadProgressDialog != null && activity.mDownloadProgressDialog.isShowing()) {
                        activity.mDownloadProgressDialog.dismiss();
                    }
                    if (activity.showNoPlugin != null && activity.showNoPlugin.isShowing()) {
                        activity.showNoPlugin.dismiss();
                    }
                    activity.loadGame();

                    MobclickAgent.onEvent(activity, "InstallPluginSuccess");
                } else {
                    activity.showError();
                }
                break;
            case 600:
                activity.googleAdView.setVisibility(View.GONE);
                // The previous adTimer is cancelled and replaced here.
                if (activity.adTimer != null) activity.adTimer.cancel();
                // A cancelled Timer accepts no new tasks, so a new one is made. PollTask runs once
                // after the delay; the default 90 becomes 90 * 1000 = 90000 ms.
                activity.adTimer = new Timer();
                // Delay in seconds comes from the online preferences, 90 by default
                activity.adTimer.schedule(new PollTask(activity), GamesApplication.getInstance().getApplicationContext().getSharedPreferences(AppConfig.onlinePrefsName, Context.MODE_PRIVATE).getInt(AppConfig.showAdDelaySecondsKey, 90) * 1000);
                break;
            // Codes 700 and 800 both re-read the admob switch. With no online config
            // isAdmobSwitchOn returns true, so the ad becomes visible.
            case 700:
                if (AppUtils.isAdmobSwitchOn()) {
                    activity.googleAdView.setVisibility(View.VISIBLE);
                } else {
                    activity.googleAdView.setVisibility(View.GONE);
                }
                break;
            case 800:
                if (AppUtils.isAdmobSwitchOn()) {
                    activity.googleAdView.setVisibility(View.VISIBLE);
                } else {
                    activity.googleAdView.setVisibility(View.GONE);
                }
                break;
            case 900:
                // The message is resolved by name at runtime through res.getIdentifier, so a
                // string named close_ad_msg must exist in the app's package.
                Toast.makeText(GamesApplication.getInstance().getApplicationContext(), activity.getString(activity.res.getIdentifier("close_ad_msg", "string", activity.getPackageName())), Toast.LENGTH_SHORT).show();
                break;
            case 1000:
                // The three SDK hooks start in this order on the handler's thread.
                activity.initAirPush();
                activity.initKuzai();
                
                activity.requestKuguopush();
                
                break;
        }
    }
}
