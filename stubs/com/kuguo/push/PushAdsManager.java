/* Stand-in for the Kuguo push ad SDK (ad service, not rebuilt): each call writes one line. */
package com.kuguo.push;

import android.content.Context;

public final class PushAdsManager {
    private static PushAdsManager instance;

    public static PushAdsManager getInstance(Context context) {
        if (instance == null)
            instance = new PushAdsManager();
        return instance;
    }

    public void receivePushMessage(Context context, boolean test) {
        System.out.println("PushAdsManager.receivePushMessage " + test);
    }
}
