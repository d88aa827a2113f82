/*
 * Hosts the web-view game. onCreate requests online configuration and then runs three steps in
 * order. initValues creates the handler, the package receiver and a delayed ad-init task.
 * initViews builds the welcome cover, finds the views, sets up the banner, fits the game to the
 * screen and adds the optional control panel. loadGame then either loads the game or, when the
 * plugin package is missing, shows an alert that leads to showDownloading. Timer tasks and ad
 * callbacks report through numbered messages to myHandler. Layouts, ids, strings and drawables are
 * all looked up by name through res.
 */
package com.selmebex.games.frame.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.YIzangs.idVfJdA130007.Airpush;
import com.http.async.GetOperation;
import com.http.async.OperationCallback;
import com.http.async.OperationManager;
import com.http.download.handler.StreamDownloader;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.kuguo.kuzai.KuzaiAdsManager;
import com.kuguo.push.PushAdsManager;
import com.selmebex.games.frame.AppConfig;
import com.selmebex.games.frame.GamesApplication;
import com.selmebex.games.frame.config.ConfigStore;
import com.selmebex.games.frame.listener.ClickListener;
import com.selmebex.games.frame.util.AppUtils;
import com.selmebex.games.frame.util.DebugFlags;
import com.selmebex.games.frame.util.FloatingViewHelper;
import com.selmebex.games.frame.util.PackageChangeReceiver;
import com.selmebex.games.frame.util.StorageUtils;
import com.selmebex.games.frame.views.FGamesWebView;
import com.selmebex.games.frame.views.LightPointerView;
import com.selmebex.games.frame.views.LoadingView;
import com.selmebex.games.frame.views.layouts.SingleControllerLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.UmengOnlineConfigureListener;
import com.umeng.update.UmengUpdateAgent;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity implements View.OnClickListener, AdListener, ClickListener,
        UmengOnlineConfigureListener {
    private Airpush airPush;
    private FGamesWebView game_view;
    public LinearLayout layout_adview;
    public FrameLayout flt_game_container;
    public RelativeLayout rlt_frame;

    public boolean topADHasShown = false;
    private LightPointerView lightPointer;

    public LoadingView loadingView;
    public LinearLayout mControl;

    /**
     * Set by showDownloading to the callback handed to the download operation.
     */
    public OperationCallback listener;
    /**
     * Created by showDownloading. DownloadProgressListener and CancelDownloadListener use it
     * directly, so it must exist before the operation reports back.
     */
    ProgressDialog mDownloadProgressDialog;

    /**
     * Assigned in initValues. Every lookup by resource name depends on initValues having run
     * first.
     */
    Resources res;

    AdView googleAdView;
    /**
     * Cancelled and replaced whenever the ad-init task is rescheduled, so a pending task from an
     * earlier schedule is dropped rather than run twice.
     */
    private Timer initAdTimer;

    private Toast exitToast = null;

    private PackageChangeReceiver mApplicationsReceiver;

    /**
     * Created first in initValues because the package receiver and every timer task send to it.
     */
    public MessageHandler myHandler;

    /**
     * Counts ads received since message 900 was last sent.
     */
    public int receiveAdAmount = 0;

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always shows the toast.
     */
    long lastClickKeyBackTime = 0L;

    /**
     * Set by NoPluginDialogListener so a second confirm press cannot start another download.
     */
    boolean onClickDownloadPlugin = false;

    /**
     * Builds the on-screen controller. It creates the pointer view with this activity as its click
     * listener, copies the pointer offsets into LightPointerView's static size, binds a
     * SingleControllerLayout to the game view, adds it to mControl and raises mControl above its
     * siblings. It requires both mControl and game_view, which initControlView and initViews
     * assign beforehand.
     */
    public void addControl() {
        lightPointer = new LightPointerView(this);
        lightPointer.setClickListener(this);
        LightPointerView.width = AppConfig.pointerOffsetY;
        LightPointerView.height = AppConfig.pointerOffsetX;
        SingleControllerLayout ll_add_view = new SingleControllerLayout(this);
        ll_add_view.bindWebView(game_view);
        mControl.addView(ll_add_view);
        mControl.bringToFront();
    }

    /**
     * Creates the Airpush client once and reuses it on later calls. Push notifications start only
     * while AppUtils reports the switch on.
     */
    final void initAirPush() {
        if (AppUtils.isAirpushSwitchOn()) {
            DebugFlags.readFlag();
            if (airPush == null) {
                airPush = new Airpush(getApplicationContext());
            }
            airPush.startPushNotification(false);
        }
    }

    /**
     * Runs only for a Chinese-language locale with the switch on. The sprite sits at half the
     * display height, for example at 400 on an 800-pixel-tall display.
     */
    final void initKuzai() {
        if ("zh".equals(getResources().getConfiguration().locale.getLanguage()) && AppUtils.isKuzaiSwitchOn()) {
            DebugFlags.readFlag();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int height = dm.heightPixels;
            KuzaiAdsManager.getInstance().setKuzaiPosition(true,
                    height / 2);
            KuzaiAdsManager.getInstance().showKuguoSprite(this, 0);
        }
    }

    /**
     * Without the plugin package it goes to the error path. Otherwise it sets the container
     * background to the "bg" drawable and loads the game.
     */
    final void loadGame() {
        if (!AppUtils.isPackageInstalled("com.adobe.flashplayer")) {
            showError();
        } else {
            flt_game_container.setBackgroundResource(res.getIdentifier("bg", "drawable", getPackageName()));
            game_view.loadGame();
        }
    }

    /**
     * Matches installs, removals and changes of any package. The "package" data scheme is required
     * because these broadcasts carry a package: URI, and a filter without that scheme does not
     * match them.
     */
    private void registerIntentReceivers() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        registerReceiver(mApplicationsReceiver, filter);
    }

    /**
     * Called only on exit from onKeyDown, and gated by the same locale and switch check as
     * initKuzai.
     */
    final void requestKuguopush() {
        if ("zh".equals(getResources().getConfiguration().locale.getLanguage()) && AppUtils.isKuguopushSwitchOn()) {
            DebugFlags.readFlag();
            PushAdsManager.getInstance(this).receivePushMessage(this, true);
        }
    }

    /**
     * Builds a new alert on every call and keeps it in showPluginError. The download listener and
     * the cancel listener may both end up here.
     */
    final void showDialogWhenDownloadError() {
        showPluginError =
                new AlertDialog.Builder(this)
                        .setMessage(
                                getString(res.getIdentifier("down_flash_error", "string",
                                        getPackageName())))
                        .setPositiveButton(
                                getString(res.getIdentifier("confirm", "string",
                                        getPackageName())),
                                new ErrorDialogListener(this)).create();
        showPluginError.show();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * initValues must come before initViews and loadGame, because it assigns res and myHandler,
     * which both of those use.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.setOnlineConfigureListener(this);
        UmengUpdateAgent.update(this);
        MobclickAgent.onError(this);
        setContentView(getResources().getIdentifier("activity_web_view", "layout", getPackageName()));
        initValues();
        initViews();
        loadGame();
    }

    /**
     * Copies each expected online value into the online preferences, with one try block per key so
     * that a missing or mistyped key is skipped without losing the rest. The two plugin addresses
     * go through ConfigStore.saveUrl. Afterwards it posts message 800 and restarts the 100 ms
     * ad-init timer, so the ad setup runs again with the new switches.
     */
    @Override
    public void onDataReceived(JSONObject data) {
        DebugFlags.readFlag();

        try {
            ConfigStore.saveUrl(GamesApplication.getInstance().getApplicationContext(),
                    data.getString(AppConfig.pluginAddressKey), false);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            ConfigStore.saveUrl(GamesApplication.getInstance().getApplicationContext(),
                    data.getString(AppConfig.pluginAddressLversionKey), true);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            GamesApplication.getInstance().getApplicationContext()
                    .getSharedPreferences(AppConfig.onlinePrefsName, MODE_PRIVATE).edit()
                    .putString(AppConfig.admobSwitchKey, data.getString(AppConfig.admobSwitchKey)).commit();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            GamesApplication.getInstance().getApplicationContext()
                    .getSharedPreferences(AppConfig.onlinePrefsName, MODE_PRIVATE).edit()
                    .putString(AppConfig.airpushSwitchKey, data.getString(AppConfig.airpushSwitchKey)).commit();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // getInt also accepts a numeric string such as "5". Any other value throws and leaves the
        // stored number unchanged.
        try {
            GamesApplication.getInstance().getApplicationContext()
                    .getSharedPreferences(AppConfig.onlinePrefsName, MODE_PRIVATE).edit()
                    .putInt(AppConfig.showAdDelaySecondsKey, data.getInt(AppConfig.showAdDelaySecondsKey))
                    .commit();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            GamesApplication.getInstance().getApplicationContext()
                    .getSharedPreferences(AppConfig.onlinePrefsName, MODE_PRIVATE).edit()
                    .putInt(AppConfig.showTipsDelayKey, data.getInt(AppConfig.showTipsDelayKey))
                    .commit();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            GamesApplication.getInstance().getApplicationContext()
                    .getSharedPreferences(AppConfig.onlinePrefsName, MODE_PRIVATE).edit()
                    .putString(AppConfig.kuzaiSwitchKey, data.getString(AppConfig.kuzaiSwitchKey)).commit();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            GamesApplication.getInstance().getApplicationContext()
                    .getSharedPreferences(AppConfig.onlinePrefsName, MODE_PRIVATE).edit()
                    .putString(AppConfig.kuguopushSwitchKey, data.getString(AppConfig.kuguopushSwitchKey)).commit();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        myHandler.sendEmptyMessage(800);
        if (initAdTimer != null) initAdTimer.cancel();
        initAdTimer = new Timer();
        initAdTimer.schedule(new AdInitTask(this), 100);

    }

    /**
     * Unregisters the package receiver and removes the pointer overlay, ignoring failures because
     * the overlay may never have been added. It then ends the whole process with System.exit(0),
     * so no static state in AppConfig or FloatingViewHelper survives into a new launch.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mApplicationsReceiver != null) {
            unregisterReceiver(mApplicationsReceiver);
        }

        if (lightPointer != null && AppConfig.controlViewEnabled) {
            try {
                FloatingViewHelper.windowManager.removeView(lightPointer);
            } catch (Exception e) {
            }
        }

        System.exit(0);
    }

    @Override
    public void onDismissScreen(Ad ad) {

    }

    @Override
    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {

    }

    /**
     * Back needs a double press to exit. A press more than 2000 ms after the recorded time shows
     * the toast and records the new time. A press within 2000 ms cancels the toast, clears all
     * notifications, requests push and kills the process. For example, presses at 0 and 1500 ms
     * exit, while presses at 0 and 2500 ms each show the toast. Back is always consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = System.currentTimeMillis();
            if (now - lastClickKeyBackTime > 2000) {
                // A resource id is passed, so the makeText overload that takes an int is used and
                // resolves the text itself.
                exitToast = Toast.makeText(WebViewActivity.this,
                        res.getIdentifier("click_to_exit", "string",
                                getPackageName()),
                        Toast.LENGTH_LONG);
                exitToast.show();
                lastClickKeyBackTime = now;
            } else {
                exitToast.cancel();
                exitToast = null;
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();

                requestKuguopush();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeaveApplication(Ad ad) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Reports through message 600 instead of handling it here.
     */
    @Override
    public void onPresentScreen(Ad ad) {
        myHandler.sendEmptyMessage(600);
    }

    /**
     * Posts message 900 on every Nth received ad, where N is the stored show_tips_delay (default
     * 5). With N=3, the third and sixth ads trigger it. A stored 0 or negative value triggers it
     * on every ad.
     */
    @Override
    public void onReceiveAd(Ad ad) {
        receiveAdAmount++;
        int delaySeconds =
                GamesApplication
                        .getInstance()
                        .getApplicationContext()
                        .getSharedPreferences(AppConfig.onlinePrefsName, MODE_PRIVATE)
                        .getInt(AppConfig.showTipsDelayKey, 5);
        if (receiveAdAmount >= delaySeconds) {
            myHandler.sendEmptyMessage(900);
            receiveAdAmount = 0;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Pointer click toggles the control panel. isShown is false whenever any ancestor is hidden,
     * so in that case the panel is made visible.
     */
    @Override
    public void onclick() {
        if (mControl != null) {
            if (mControl.isShown()) {
                mControl.setVisibility(View.GONE);
            } else {
                mControl.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the welcome cover and removes it from the window manager. Removal errors are ignored
     * because initWelcomeView may have failed to add it.
     */
    public void hideCover() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            try {
                FloatingViewHelper.windowManager.removeView(loadingView);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The listener is attached even when the switch is off, so callbacks for a hidden banner still
     * reach this activity.
     */
    public void initAdView() {
        googleAdView = (AdView) findViewById(res.getIdentifier("googleAdView", "id", getPackageName()));
        googleAdView.setAdListener(this);
        if (AppUtils.isAdmobSwitchOn()) {
            googleAdView.setVisibility(View.VISIBLE);
        } else {
            googleAdView.setVisibility(View.GONE);
        }
    }

    /**
     * With the welcome cover disabled, the pointer overlay is added at once; otherwise
     * showLightPointer adds it later.
     */
    public void initControlView() {
        if (AppConfig.controlViewEnabled) {
            mControl = (LinearLayout) findViewById(res.getIdentifier("control", "id", getPackageName()));
            addControl();
            if (!AppConfig.welcomeViewEnabled) {
                FloatingViewHelper.addOverlayView(this, lightPointer);
            }
        }
    }

    public void initValues() {
        myHandler = new MessageHandler(this);
        // 监听应用程序改变事件
        mApplicationsReceiver =
                new PackageChangeReceiver(myHandler);
        registerIntentReceivers();
        res = getResources();
        // First ad-init run, 100 ms after start. onDataReceived cancels it if it has not fired
        // yet.
        initAdTimer = new Timer();
        initAdTimer.schedule(new AdInitTask(this), 100);
    }

    /**
     * The cover is added first so it shows while the views are sized. setGameViewSize needs
     * game_view, rlt_frame and layout_adview assigned, and initControlView needs game_view.
     */
    public void initViews() {
        initWelcomeView();
        game_view = (FGamesWebView) findViewById(res.getIdentifier("game_view", "id", getPackageName()));
        rlt_frame = (RelativeLayout) findViewById(res.getIdentifier("rlt_frame", "id", getPackageName()));
        layout_adview =
                (LinearLayout) findViewById(res.getIdentifier("layout_adview", "id", getPackageName()));
        flt_game_container =
                (FrameLayout) findViewById(res.getIdentifier("flt_game_container", "id", getPackageName()));

        initAdView();
        setGameViewSize();
        initControlView();

    }

    /**
     * Shows a full-screen overlay window through the shared window manager, starts its animation
     * and schedules CoverTimerTask after welcomeDelayMs (5000 ms by default). A failure to add the
     * window is swallowed, but the timer is still scheduled.
     */
    public void initWelcomeView() {
        if (AppConfig.welcomeViewEnabled) {
            loadingView = new LoadingView(this);
            // Created from the application context only once, then shared with FloatingViewHelper,
            // hideCover and onDestroy.
            if (FloatingViewHelper.windowManager == null) {
                FloatingViewHelper.windowManager =
                        (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            }
            // 全屏悬浮窗显示欢迎画面
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
            // A window that is not focusable does not take key input, so back presses still reach
            // this activity under the cover.
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.x = 0;
            params.y = 0;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            params.width = dm.widthPixels;
            params.height = dm.heightPixels;
            try {
                FloatingViewHelper.windowManager.addView(loadingView, params);
            } catch (Exception e) {
            }

            loadingView.startAnimation();
            welcomeViewTimer = new Timer();
            welcomeViewTimer.schedule(new CoverTimerTask(this), AppConfig.welcomeDelayMs);
        }
    }

    /**
     * Fits the game's aspect ratio inside the screen. For a 1280x720 screen and an 800x480 game,
     * the game ratio 1.667 is below the screen ratio 1.778. The width becomes 720×1.667=1200, and
     * layout_adview gets 40 px padding on each side. For an 800x600 screen, the height becomes
     * 800/1.667=480, and rlt_frame gets 60 px padding at the top and bottom. With no game size
     * known, the view fills the screen.
     */
    public void setGameViewSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        float screenScale = w * 1.0f / h;
        float gameScale;
        ViewGroup.LayoutParams params;
        if (AppConfig.gameHeight != 0 && AppConfig.gameWidth != 0) {
            gameScale = AppConfig.gameWidth * 1.0f / AppConfig.gameHeight;
            if (gameScale < screenScale) {
                w = (int) (h * gameScale);
                layout_adview.setPadding((dm.widthPixels - w) / 2, 0, (dm.widthPixels - w) / 2, 0);
            } else {
                h = (int) (w / gameScale);
                rlt_frame.setPadding(0, (dm.heightPixels - h) / 2, 0, (dm.heightPixels - h) / 2);
            }
        }
        params = game_view.getLayoutParams();
        params.height = h;
        params.width = w;
        game_view.setLayoutParams(params);

    }

    // 开始下载
    public void showDownloading() {
        // 弹出新窗口
        mDownloadProgressDialog = new ProgressDialog(this);
        // An int is passed, so the setTitle overload that resolves a string resource id is used.
        mDownloadProgressDialog.setTitle(res.getIdentifier("download_message", "string", getPackageName()));
        mDownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDownloadProgressDialog.setCancelable(false);
        mDownloadProgressDialog.setButton(getString(res.getIdentifier("cancel", "string", getPackageName())),
                new CancelDownloadListener(this));
        mDownloadProgressDialog.setProgress(0);
        mDownloadProgressDialog.show();

        listener = new DownloadProgressListener(this);
        SharedPreferences prefs = GamesApplication
                .getInstance()
                .getApplicationContext()
                .getSharedPreferences(AppConfig.onlinePrefsName, MODE_PRIVATE);

        String url;
        // API level 14 is the boundary: below it the legacy address key and default are used, and
        // otherwise the current ones.
        if (Build.VERSION.SDK_INT < 14) {
            url = prefs.getString(AppConfig.pluginAddressLversionKey, AppConfig.pluginUrlLegacy);
        } else {
            url = prefs.getString(AppConfig.pluginAddressKey, AppConfig.pluginUrlModern);
        }
        GetOperation op = new GetOperation(url, StreamDownloader.class, listener);

        final Bundle operationExtras = new Bundle();
        //返回可以存储文件的路径
        String path = StorageUtils.getAvailableDownloadFile(AppConfig.pluginFileName);
        operationExtras.putString("FILE_PATH", path);
        op.setExtras(operationExtras);
        OperationManager.getInstance().enqueue(op);
    }

    /**
     * Clears the game background, shows the error drawable and opens the missing-plugin alert,
     * whose confirm button starts the download.
     */
    public void showError() {
        game_view.clearBackground();
        flt_game_container.setBackgroundResource(res.getIdentifier("error_bg", "drawable", getPackageName()));
        showNoPlugin =
                new AlertDialog.Builder(this)
                        .setMessage(
                                getString(res.getIdentifier("no_flash", "string",
                                        getPackageName())))
                        .setPositiveButton(
                                getString(res.getIdentifier("confirm", "string",
                                        getPackageName())),
                                new NoPluginDialogListener(this)).create();
        showNoPlugin.show();
    }

    /**
     * Records the top of the visible display frame in LightPointerView.offsetY before adding the
     * pointer overlay, so the value is in place when the overlay appears.
     */
    public void showLightPointer() {
        if (AppConfig.controlViewEnabled) {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            LightPointerView.offsetY = rect.top;
            FloatingViewHelper.addOverlayView(this, lightPointer);
        }
    }

    Timer adTimer;

    /**
     * Keeps the timer that fires CoverTimerTask after the welcome delay.
     */
    private Timer welcomeViewTimer;

    AlertDialog showPluginError;

    /**
     * Kept as a field so that NoPluginDialogListener can dismiss it.
     */
    AlertDialog showNoPlugin;
}
