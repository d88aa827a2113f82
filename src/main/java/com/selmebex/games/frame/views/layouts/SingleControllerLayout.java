/*
 * A control panel built from the layout resource named ctr_one_view, which is looked up by name
 * through the application instance. bindWebView hands the game web view to each ControllerItem
 * that is a direct child of this layout, so that its touches reach the game.
 */
package com.selmebex.games.frame.views.layouts;

import android.content.Context;

import com.selmebex.games.frame.GamesApplication;
import com.selmebex.games.frame.views.AbstractControlLayout;
import com.selmebex.games.frame.views.ControllerItem;
import com.selmebex.games.frame.views.FGamesWebView;

public final class SingleControllerLayout extends AbstractControlLayout {

	public SingleControllerLayout(Context context) {
		super(context, GamesApplication
				.getInstance()
				.getResources()
				.getIdentifier(
						"ctr_one_view",
						"layout",
						GamesApplication.getInstance()
								.getApplicationContext().getPackageName()));
	}

	@Override
	public final void setup() {
		int elementId = GamesApplication
				.getInstance()
				.getResources()
				.getIdentifier(
						"play",
						"id",
						GamesApplication.getInstance()
								.getApplicationContext().getPackageName());
		rootView.findViewById(elementId);
	}

	public final void bindWebView(FGamesWebView webView) {
		this.webView = webView;
		// Only direct children are checked, so a ControllerItem nested inside another view group
		// is not bound.
		for (int i = 0, size = getChildCount(); i < size; i++) {
			if (getChildAt(i) instanceof ControllerItem) {
				((ControllerItem) getChildAt(i))
						.setWebView(webView);
			}
		}
	}
}
