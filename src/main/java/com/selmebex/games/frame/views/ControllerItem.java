/*
 * A button that turns touches into key events for the bound game web view. Layout attributes
 * supply its key code and its pressed and released backgrounds. Touches go through a
 * GestureDetector whose ControllerItemGestureListener sends a key down on press and a key up on
 * release, reading and writing this item's package-private fields directly.
 */
package com.selmebex.games.frame.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;

import com.future10000.games.badpiggies.R;

public class ControllerItem extends Button {
    public int keyCode;
    Drawable pressedDrawable;
    Drawable releasedDrawable;
    FGamesWebView webView;
    /**
     * Created lazily by the gesture listener and then reused, so every press sends the same
     * KeyEvent instance, with the key code it had on the first press.
     */
    KeyEvent downEvent;
    KeyEvent upEvent;
    private Context context;
    private GestureDetector.SimpleOnGestureListener gestureListener;
    private GestureDetector gestureDetector;

    public ControllerItem(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        readAttributes(attr);
        gestureListener = new ControllerItemGestureListener(this);
        gestureDetector = new GestureDetector(gestureListener);
    }

    public ControllerItem(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.context = context;
        readAttributes(attr);
        gestureListener = new ControllerItemGestureListener(this);
        gestureDetector = new GestureDetector(gestureListener);
    }

    private void readAttributes(AttributeSet attr) {
        TypedArray typed = context.obtainStyledAttributes(attr, R.styleable.controllerEvent);
        // keyCode falls back to -99 when the layout omits it.
        keyCode = typed.getInt(R.styleable.controllerEvent_keyCode, -99);
        pressedDrawable = typed.getDrawable(R.styleable.controllerEvent_pressedDrawable);
        releasedDrawable = typed.getDrawable(R.styleable.controllerEvent_releasedDrawable);
        // Returns the array to the shared pool, so every value is read before this line.
        typed.recycle();
    }

    /**
     * Until this is set, touches are still consumed but no key events are sent and the background
     * stays as it is.
     */
    public final void setWebView(FGamesWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector, so Button's own click handling never runs. A
        // release it does not take as a tap (held, moved or a second tap) sends the key up here.
        boolean handled = gestureDetector.onTouchEvent(event);
        if (!handled && event.getAction() == MotionEvent.ACTION_UP) {
            handled = gestureListener.onSingleTapUp(event);
        }
        // A down is always reported as handled because the listener's onDown returns true, so this
        // view keeps receiving the rest of the gesture.
        return handled;
    }

}
