/*
 * Base for control panels: inflates the given layout into itself, then calls the subclass's setup
 * hook so it can find its views.
 */
package com.selmebex.games.frame.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public abstract class AbstractControlLayout extends LinearLayout {
	public int layoutId;
	public View rootView;

	public abstract void setup();

	public FGamesWebView webView;

	public AbstractControlLayout(Context context, int layoutId) {
		super(context);
		this.layoutId = layoutId;

		rootView = LayoutInflater.from(context).inflate(layoutId, this);
		// Called from this constructor, before any subclass field initializers have run.
		setup();
	}

}
