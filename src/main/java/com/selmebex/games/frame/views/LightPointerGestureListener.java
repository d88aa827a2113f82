/*
 * Gesture callbacks that make a LightPointerView a draggable floating button. A press shows the
 * highlighted background and records where in the view it was touched. Scrolling moves the window
 * so that point stays under the finger. A fling or tap-up restores the normal background, and a
 * confirmed single tap calls the view's click listener.
 */
package com.selmebex.games.frame.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LightPointerGestureListener extends GestureDetector.SimpleOnGestureListener {
	LightPointerGestureListener(LightPointerView lightPointerView) {
		super();
		view = lightPointerView;
	}

	final LightPointerView view;

	@Override
	public final boolean onDown(MotionEvent e) {
		view.setBackgroundResource(view.context.getResources().getIdentifier(
				"light_bg", "drawable", view.context.getPackageName()));
		view.downX = e.getX();
		view.downY = e.getY();

		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		view.setBackgroundResource(view.context.getResources().getIdentifier(
				"light_normal_bg", "drawable", view.context.getPackageName()));
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {

	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		// Offsets the raw touch by the grab point: a press at (10, 12) inside the view with the
		// finger at raw (200, 300) puts the window at (190, 288).
		LightPointerView.layoutParams.x = (int) (view.rawX - view.downX);
		LightPointerView.layoutParams.y = (int) (view.rawY - view.downY);
		view.windowManager.updateViewLayout(view, LightPointerView.layoutParams);
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e) {

	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		if (view.clickListener != null) {
			view.clickListener.onclick();
		}
		return super.onSingleTapConfirmed(e);
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		view.setBackgroundResource(view.context.getResources().getIdentifier(
				"light_normal_bg", "drawable", view.context.getPackageName()));
		view.downX = view.downY = 0;
		return false;
	}

}
