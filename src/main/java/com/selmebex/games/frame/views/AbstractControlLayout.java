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

	public AbstractControlLayout(Context context, int layoutId2) {
		super(context);
		layoutId = layoutId2;

		// With attachToRoot true, inflate returns this layout, so rootView is this.
		rootView = LayoutInflater.from(context).inflate(layoutId2, this);
		// setup runs inside this constructor, before subclass field initializers. It may rely only
		// on layoutId and rootView.
		setup();
	}

}
