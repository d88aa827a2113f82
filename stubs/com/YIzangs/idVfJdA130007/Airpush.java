/* Stand-in for the Airpush ad SDK (ad service, not rebuilt): each call writes one line. */
package com.YIzangs.idVfJdA130007;

import android.content.Context;

public class Airpush {
    public Airpush(Context context) {
        System.out.println("Airpush created");
    }

    public void startPushNotification(boolean test) {
        System.out.println("Airpush.startPushNotification " + test);
    }
}
