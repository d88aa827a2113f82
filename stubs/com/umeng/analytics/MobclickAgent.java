/*
 * Stand-in for Umeng's analytics and online-parameter service, which can't be had here.
 * updateOnlineConfig fetches the online parameters as one JSON object from the URL in the system
 * property umeng.online.config.url (unset: nothing is fetched, as offline) and hands it to the
 * listener on the main thread. The analytics calls each write one line.
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public final class MobclickAgent {
    public static final String ONLINE_CONFIG_URL = "umeng.online.config.url";
    private static UmengOnlineConfigureListener listener;

    public static void setOnlineConfigureListener(UmengOnlineConfigureListener onlineListener) {
        listener = onlineListener;
    }

    public static void updateOnlineConfig(Context context) {
        final String url = System.getProperty(ONLINE_CONFIG_URL);
        if (url == null)
            return;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                JSONObject data = new JSONObject(body.toString("UTF-8"));
                main.post(() -> {
                    if (listener != null)
                        listener.onDataReceived(data);
                });
            } catch (Exception e) {
                System.out.println("MobclickAgent.updateOnlineConfig failed: " + e);
            }
        }).start();
    }

    public static void onEvent(Context context, String event) {
        System.out.println("MobclickAgent.onEvent " + event);
    }

    public static void onError(Context context) {
        System.out.println("MobclickAgent.onError " + context.getClass().getSimpleName());
    }

    /**
     * Umeng's agent starts timing a session in onResume and ends it in onPause; this stub times
     * nothing and only prints.
     */
    public static void onResume(Context context) {
        System.out.println("MobclickAgent.onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        System.out.println("MobclickAgent.onPause " + context.getClass().getSimpleName());
    }
}
