package com.selmebex.games.frame.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class FGamesWebView extends WebView {
    private boolean initialized = false;
    private WebView webView;
    private WebSettings settings;

    private Context context;

    public FGamesWebView(Context context, AttributeSet attribute) {
        super(context, attribute);
        this.context = context;
        // webView refers to this same instance, so every call through it configures this view.
        this.webView = this;
        webView.setSaveEnabled(true);
        // The client answers true to every navigation, so links never leave the loaded page.
        this.webView.setWebViewClient(new FGamesWebViewClient(this));

        this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);

        this.settings = webView.getSettings();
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
        webView.loadUrl("file:///android_asset/game.swf");
    }

    public final void clearBackground() {
        // A transparent background lets the views behind this one show through.
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

}
