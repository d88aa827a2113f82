/*
 * Exercises WebViewActivity's welcome cover, online ad parameters, banner and tip timing,
 * double-back exit and on-screen controls under Robolectric. Standard output is mirrored into a
 * buffer so tests can wait for the log lines that the ad code prints. tearDown puts back the
 * static AppConfig values and the system property that individual tests change. Helpers read the
 * window manager's view list and the frame the cover currently draws.
 */
package com.selmebex.games.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.webkit.WebView;

import com.future10000.games.badpiggies.R;
import com.selmebex.games.frame.AppConfig;
import com.selmebex.games.frame.AppStart;
import com.selmebex.games.frame.util.FloatingViewHelper;
import com.selmebex.games.frame.views.LightPointerView;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * The real stream is kept so tearDown can restore it and the tee below can still echo to the
     * console.
     */
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final SharedPreferences online =
            RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.onlinePrefsName, 0);

    @Before
    public void setUp() {
        FloatingViewHelper.windowManager = null;
        // Only println(String) is overridden: each line goes to both the buffer and the real
        // output, and autoflush keeps the buffer current for polling.
        System.setOut(new PrintStream(printed, true) {
            @Override
            public void println(String line) {
                super.println(line);
                stdout.println(line);
            }
        });
    }

    @After
    public void tearDown() {
        // Statics outlive a test, so they are reset here and the next test starts with a 5000 ms
        // cover delay and the controls disabled.
        System.setOut(stdout);
        System.clearProperty(MobclickAgent.ONLINE_CONFIG_URL);
        AppConfig.welcomeDelayMs = 5000;
        AppConfig.controlViewEnabled = false;
    }

    private static List<View> windows(WebViewActivity activity) {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    private static int frameShown(WebViewActivity activity) {
        // Draws the cover once so its current drawable is resolved, then returns that drawable's
        // resource id as the frame.
        activity.loadingView.draw(new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        return shadowOf(activity.loadingView.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void welcomeCoverAnimatesThenHides() throws Exception {
        // A shorter delay lets the cover hide within idleUntil's five-second limit.
        AppConfig.welcomeDelayMs = 1500;
        WebViewActivity activity = (WebViewActivity) AppStart.launch();
        assertTrue(windows(activity).contains(activity.loadingView));
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        int frame = frameShown(activity);
        // After 700 ms of real time the animation must show a different frame.
        Thread.sleep(700);
        assertNotEquals(frame, frameShown(activity));

        AppStart.idleUntil(() -> activity.loadingView.getVisibility() == View.GONE);
        assertFalse(windows(activity).contains(activity.loadingView));
    }

    private WebViewActivity startWithOnlineParameters() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The JSON covers plug-in addresses, ad switches and delays, and the stored values are
        // checked after launch.
        byte[] json = ("{\"plugin_address\":\"http://127.0.0.1/new.apk\",\"plugin_address_lversion\":\"http://127.0.0.1/old.apk\","
                + "\"cl_admob_switch\":\"other:1\",\"cl_airpush_switch\":\"selmebex:2,1\","
                + "\"cl_kuguopush_switch\":\"selmebex:1\",\"cl_kuzai_switch\":\"selmebex:1;other:2\","
                + "\"show_ad_delay_seconds\":30,\"show_tips_delay\":3}").getBytes("UTF-8");
        server.createContext("/config", exchange -> {
            exchange.sendResponseHeaders(200, json.length);
            exchange.getResponseBody().write(json);
            exchange.close();
        });
        server.start();
        // The online-config fetch is pointed at the local server through this property, which
        // tearDown clears.
        System.setProperty(MobclickAgent.ONLINE_CONFIG_URL,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/config");
        try {
            WebViewActivity activity = (WebViewActivity) AppStart.launch();
            // Waits for the Airpush log line before checking the preferences that the fetch
            // stored.
            AppStart.idleUntil(() -> printed.toString().contains("Airpush.startPushNotification"));
            assertEquals("http://127.0.0.1/new.apk", online.getString(AppConfig.pluginAddressKey, null));
            assertEquals("http://127.0.0.1/old.apk", online.getString(AppConfig.pluginAddressLversionKey, null));
            assertEquals("selmebex:1;other:2", online.getString(AppConfig.kuzaiSwitchKey, null));
            assertEquals(30, online.getInt(AppConfig.showAdDelaySecondsKey, 0));
            assertEquals(3, online.getInt(AppConfig.showTipsDelayKey, 0));
            // The banner stays hidden right after start.
            assertEquals(View.GONE, activity.googleAdView.getVisibility());
            return activity;
        } finally {
            // Stopped in finally so a failed assertion does not leave the server bound.
            server.stop(0);
        }
    }

    @Test
    public void onlineParametersSwitchTheAds() throws Exception {
        startWithOnlineParameters();
        // With the default locale, neither the Kuzai ad manager nor the push ad manager logs
        // anything.
        assertFalse(printed.toString().contains("KuzaiAdsManager"));
        assertFalse(printed.toString().contains("PushAdsManager"));
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseLocaleAlsoStartsKuguoAds() throws Exception {
        startWithOnlineParameters();
        AppStart.idleUntil(() -> printed.toString().contains("KuzaiAdsManager.showKuguoSprite")
                && printed.toString().contains("PushAdsManager.receivePushMessage"));
    }

    @Test
    public void bannerComesBackAfterTheScreenAndTipShows() throws Exception {
        // One second for the ad delay and two for the tips, so the banner's return falls within
        // idleUntil's five seconds.
        online.edit().putInt(AppConfig.showAdDelaySecondsKey, 1).putInt(AppConfig.showTipsDelayKey, 2).commit();
        WebViewActivity activity = (WebViewActivity) AppStart.launch();
        // Presenting a screen hides the banner. After 500 ms it is still hidden, and it must come
        // back within the delay.
        activity.onPresentScreen(null);
        AppStart.waitFor(0);
        assertEquals(View.GONE, activity.googleAdView.getVisibility());
        AppStart.waitFor(500);
        assertEquals(View.GONE, activity.googleAdView.getVisibility());
        AppStart.idleUntil(() -> activity.googleAdView.getVisibility() == View.VISIBLE);

        // The first received ad shows no toast, and the second shows the close-ad message.
        activity.onReceiveAd(null);
        AppStart.waitFor(0);
        assertEquals(0, ShadowToast.shownToastCount());
        activity.onReceiveAd(null);
        AppStart.waitFor(0);
        assertEquals(activity.getString(R.string.close_ad_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        WebViewActivity activity = (WebViewActivity) AppStart.launch();
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        notifications.notify(1, new Notification());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(activity.getString(R.string.click_to_exit), ShadowToast.getTextOfLatestToast());
        // Moving the last press 2001 ms back puts the next press outside the two-second window, so
        // that press only toasts again.
        activity.lastClickKeyBackTime -= 2001;
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // A third press within two seconds kills the process and clears the posted notification.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(0, shadowOf(notifications).size());

        // Other keys keep their usual handling.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    /** Records the keys the game view is handed. */
    @Implements(WebView.class)
    public static class KeyRecordingWebView extends ShadowWebView {
        /**
         * Static so the test can read it without reaching the shadow instance.
         */
        static final List<String> keys = new ArrayList<>();

        @Implementation
        protected boolean onKeyDown(int keyCode, KeyEvent event) {
            // ArrayList.add always returns true, so the view reports every key as handled.
            return keys.add("down " + keyCode);
        }

        @Implementation
        protected boolean onKeyUp(int keyCode, KeyEvent event) {
            return keys.add("up " + keyCode);
        }
    }

    private static void touch(View view, int action, long downTime, float x, float y) {
        // The down time is passed separately so all events of one gesture share it; the last
        // argument is the meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    @Config(shadows = KeyRecordingWebView.class)
    public void pointerTogglesAndMovesAndPadSendsKeys() throws Exception {
        // Turns the controls on and shortens the cover so the pointer window is added within
        // idleUntil's limit.
        AppConfig.controlViewEnabled = true;
        AppConfig.welcomeDelayMs = 100;
        WebViewActivity activity = (WebViewActivity) AppStart.launch();
        AppStart.idleUntil(() -> windows(activity).stream().anyMatch(v -> v instanceof LightPointerView));
        View pointer = windows(activity).stream().filter(v -> v instanceof LightPointerView).findFirst().get();
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) pointer.getLayoutParams();
        // The pointer window starts at the configured offsets.
        assertEquals(AppConfig.pointerOffsetX, place.x);
        assertEquals(AppConfig.pointerOffsetY, place.y);

        // The pad is pressed as a finger would, through the activity's window.
        View play = activity.findViewById(R.id.play);
        View window = activity.getWindow().getDecorView();
        int[] at = new int[2];
        play.getLocationInWindow(at);
        // The centre of the play pad in window coordinates, where the touch is dispatched.
        float x = at[0] + play.getWidth() / 2f, y = at[1] + play.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(window, MotionEvent.ACTION_DOWN, t, x, y);
        assertEquals(R.drawable.play_pressed, shadowOf(play.getBackground()).getCreatedFromResId());
        touch(window, MotionEvent.ACTION_UP, t, x, y);
        assertEquals(R.drawable.play_released, shadowOf(play.getBackground()).getCreatedFromResId());
        // The press and the release reach the game view as key code 62, down and then up.
        assertEquals(List.of("down 62", "up 62"), KeyRecordingWebView.keys);

        // A press that slides on the button still lets the key go.
        t = SystemClock.uptimeMillis();
        touch(window, MotionEvent.ACTION_DOWN, t, x, y);
        // Sliding 100 px off the button before lifting must still restore the released image and
        // send the up key.
        touch(window, MotionEvent.ACTION_MOVE, t, x + 100, y);
        touch(window, MotionEvent.ACTION_UP, t, x + 100, y);
        assertEquals(R.drawable.play_released, shadowOf(play.getBackground()).getCreatedFromResId());
        assertEquals(List.of("down 62", "up 62", "down 62", "up 62"), KeyRecordingWebView.keys);

        t = SystemClock.uptimeMillis();
        touch(pointer, MotionEvent.ACTION_DOWN, t, 5, 5);
        touch(pointer, MotionEvent.ACTION_UP, t, 5, 5);
        // Waiting past the double-tap timeout settles the tap as a single tap, after which the
        // control pad must be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
        assertEquals(View.GONE, activity.mControl.getVisibility());

        t = SystemClock.uptimeMillis();
        touch(pointer, MotionEvent.ACTION_DOWN, t, 5, 5);
        // With the press at (5,5) and the move to (105,125), the window is expected at x 100 and
        // at y 120 minus LightPointerView.offsetY.
        touch(pointer, MotionEvent.ACTION_MOVE, t, 105, 125);
        place = (WindowManager.LayoutParams) pointer.getLayoutParams();
        assertEquals(100, place.x);
        assertEquals(120 - LightPointerView.offsetY, place.y);
    }
}
