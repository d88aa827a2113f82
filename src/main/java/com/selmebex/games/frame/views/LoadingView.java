/*
 * An image view that plays a six-frame loading animation over a cover background. startAnimation
 * starts a background thread that advances frameIndex every 600 ms and asks for a redraw, and
 * onDraw then shows the frame at that index. Detaching the view sets stopped, which makes the
 * thread's loop return.
 */
package com.selmebex.games.frame.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LoadingView extends ImageView implements Runnable {
    /**
     * Volatile so the animation thread sees the flag that the UI thread sets when the view
     * detaches.
     */
    private volatile boolean stopped = false;
    private int frameCount = 6;
    private int frameIndex = 0;
    private int[] frameIds;
    private Context context;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attr) {

        super(context, attr);
        this.context = context;
        frameIds = new int[frameCount];
        // Frame drawables are looked up by name at run time; a name that is not found yields id 0.
        frameIds[0] = getResources().getIdentifier("loader_frame_1", "drawable", this.context.getPackageName());
        frameIds[1] = getResources().getIdentifier("loader_frame_2", "drawable", this.context.getPackageName());
        frameIds[2] = getResources().getIdentifier("loader_frame_3", "drawable", this.context.getPackageName());
        frameIds[3] = getResources().getIdentifier("loader_frame_4", "drawable", this.context.getPackageName());
        frameIds[4] = getResources().getIdentifier("loader_frame_5", "drawable", this.context.getPackageName());
        frameIds[5] = getResources().getIdentifier("loader_frame_6", "drawable", this.context.getPackageName());

        // The string resource named cover holds the name of the drawable used as the background.
        String loadcover = getResources().getString(getResources().getIdentifier("cover", "string", this.context.getPackageName()));
        setBackgroundResource(getResources().getIdentifier(loadcover, "drawable", this.context.getPackageName()));
    }

    public final void startAnimation() {
        new Thread(this).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.stopped = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frameIds != null && frameIds.length > 0) {
            // Runs on the UI thread and picks up whichever index the animation thread wrote last.
            setImageResource(frameIds[frameIndex]);
        }
    }

    @Override
    public void run() {
        while (true) {
            if (this.stopped)
                return;
            else {
                // The index cycles 1,2,3,4,5,0 and never holds 6 for onDraw to read. From 5:
                // 6 % 6 = 0.
                this.frameIndex = (this.frameIndex + 1) % this.frameCount;
                // set the image
                postInvalidate();
                try {
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
