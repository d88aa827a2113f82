/*
 * A WebView set up to run a packaged game. The constructor enables JavaScript, plugins and file
 * access, hides the scroll bars, and turns off zoom and saved form data. loadGame then opens the
 * game file from the app's assets.
 */
package com.selmebex.games.frame.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class FGamesWebView extends WebView {
    private boolean initialized = false;
    private WebSettings settings;

    private Context context;

    public FGamesWebView(Context context, AttributeSet attribute) {
        super(context, attribute);
        this.context = context;
        setSaveEnabled(true);
        // The client cancels link navigation and, on older platforms, moves the plugin's drawing
        // surface out of the top z-order after each page load.
        setWebViewClient(new FGamesWebViewClient(this));

        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        this.settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON); // Flash
        settings.setAllowFileAccess(true);
        settings.setNeedInitialFocus(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBuiltInZoomControls(false);
        settings.setAppCacheEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
    }

    public final void loadGame() {
        // Reads from the assets folder, which depends on file access being allowed in the
        // constructor.
        loadUrl("file:///android_asset/game.swf");
    }

    public final void clearBackground() {
        setBackgroundColor(Color.TRANSPARENT);
    }

}
