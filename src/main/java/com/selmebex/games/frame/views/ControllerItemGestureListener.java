/*
 * Gesture callbacks for one ControllerItem. On press they swap in the pressed background and send
 * a key down to the item's web view; on tap-up they swap in the released background and send a key
 * up. They do nothing until a web view is bound.
 */
package com.selmebex.games.frame.views;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

final class ControllerItemGestureListener extends GestureDetector.SimpleOnGestureListener {
	ControllerItemGestureListener(ControllerItem controllerItem) {
		super();
		item = controllerItem;
	}

	final ControllerItem item;

	@Override
	public final boolean onDown(MotionEvent e) {
		if (item.webView != null) {
			if (item.downEvent == null) {
				item.downEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
						item.keyCode);
			}
			if (item.pressedDrawable != null) {
				item.setBackgroundDrawable(item.pressedDrawable);
			}
			item.webView.onKeyDown(item.keyCode, item.downEvent);
		}
		// Returning true on every down keeps the detector tracking the gesture and lets
		// ControllerItem report the touch as handled.
		return true;

	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Returning false makes ControllerItem send the key up itself when a fling ends the touch.
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {

	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e) {

	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {

		return super.onSingleTapConfirmed(e);
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		// The key up goes out on tap-up, or from ControllerItem on any other release, and only once
		// a web view is bound.
		if (item.webView != null) {
			if (item.upEvent == null) {
				item.upEvent = new KeyEvent(KeyEvent.ACTION_UP, item.keyCode);
			}
			if (item.releasedDrawable != null) {
				item.setBackgroundDrawable(item.releasedDrawable);
			}
			item.webView.onKeyUp(item.keyCode, item.upEvent);
		}
		return true;
	}

}
