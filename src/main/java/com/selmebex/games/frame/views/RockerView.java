/*
 * A plain View with only the two layout-inflation constructors, adding no drawing or touch
 * handling of its own.
 */
package com.selmebex.games.frame.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RockerView extends View {

	public RockerView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public RockerView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}
}
