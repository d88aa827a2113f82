/*
 * A small view meant to float in its own window as a movable pointer button. Each touch records
 * its screen position, less offsetY, and then goes to a GestureDetector. Its
 * LightPointerGestureListener uses that position to move the window through the window manager and
 * the static layout params.
 */
package com.selmebex.games.frame.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.selmebex.games.frame.listener.ClickListener;

public class LightPointerView extends View {
    /**
     * Subtracted from each raw Y before the listener positions the window; zero leaves screen
     * coordinates unchanged.
     */
    public static int offsetY = 0;
    float rawX;
    float rawY;
    float downX;
    float downY;
    WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    Context context;
    ClickListener clickListener;
    private GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener gestureListener;
    /**
     * Static, so every instance shares these params; the listener writes x and y here before each
     * window update.
     */
    public static WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    public static int width = 30;
    public static int height = 30;

    public LightPointerView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public LightPointerView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        init();
    }

    public LightPointerView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        gestureListener = new LightPointerGestureListener(this);
        gestureDetector = new GestureDetector(gestureListener);

        setBackgroundResource(context.getResources().getIdentifier("light_normal_bg", "drawable", context.getPackageName()));
    }

    public final void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Ignores the parent's spec and always takes the static size, which is 30 by 30 unless
        // changed.
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY() - offsetY;

        return gestureDetector.onTouchEvent(event);
    }

}
