/*
 * Adds a view as a system-level overlay window pinned to the top-left at the offsets set in
 * AppConfig. One static WindowManager and LightPointerView's shared layout params are reused on
 * every call.
 */
package com.selmebex.games.frame.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.selmebex.games.frame.AppConfig;
import com.selmebex.games.frame.views.LightPointerView;

public final class FloatingViewHelper {
    public static void addOverlayView(Activity context, View view) {

        // The WindowManager is fetched from the application context on first use and cached in the
        // static field for later calls.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }

        // This modifies the shared LightPointerView.layoutParams object itself, so anything else
        // holding it sees these values.
        WindowManager.LayoutParams params = LightPointerView.layoutParams;

        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        // The overlay never takes focus, and touches outside it pass to the windows behind.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = AppConfig.pointerOffsetX;
        params.y = AppConfig.pointerOffsetY;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.RGBA_8888;

        // Any exception from addView is swallowed, so the caller cannot tell that the overlay was
        // not shown.
        try {
            windowManager.addView(view, params);
        } catch (Exception e) {
            return;
        }


    }

    public static WindowManager windowManager;

}
