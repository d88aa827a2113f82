/*
 * Stand-in for the Google AdMob SDK (ad service, not rebuilt): a plain view where the banner
 * would be. It loads no ad; each call writes one line.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Prints only; the AdMob AdView keeps the listener and calls it on ad events.
     */
    public void setAdListener(AdListener listener) {
        System.out.println("AdView.setAdListener");
    }
}
