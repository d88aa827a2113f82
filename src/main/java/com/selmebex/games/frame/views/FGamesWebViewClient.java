/*
 * Web view client for the game view. After each page load on platforms below API 14, it takes the
 * Flash player's drawing surface out of the top z-order, and it blocks every link navigation.
 */
package com.selmebex.games.frame.views;

import android.os.Build;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selmebex.games.frame.util.DebugFlags;

final class FGamesWebViewClient extends WebViewClient {
	FGamesWebViewClient(FGamesWebView webView) {
		super();
		this.webView = webView;
	}

	final FGamesWebView webView;

	@Override
	public final void onPageFinished(WebView view, String url) {
		if (Build.VERSION.SDK_INT < 14) {
			for (int i = 0; i < view.getChildCount(); i++) {
				String viewName = view.getChildAt(i).getClass().getName();
				if (viewName
						.equalsIgnoreCase("com.adobe.flashplayer.FlashPaintSurface")) {
					SurfaceView surfaceView = (SurfaceView) view.getChildAt(i);
					surfaceView.setZOrderMediaOverlay(false);
					surfaceView.setZOrderOnTop(false);
				}
			}
		}

	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		DebugFlags.readFlag();
		// Returning true tells the WebView the URL has been handled, so the page never navigates
		// away.
		return true;
	}

}
