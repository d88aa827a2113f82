/*
 * Stand-in for Umeng's update service, which can't be had here: there is no update server, so no
 * update is ever found.
 */
package com.umeng.update;

import android.content.Context;

public final class UmengUpdateAgent {
    /**
     * Ignored here; in Umeng's agent true limits update checks to Wi-Fi.
     */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        System.out.println("UmengUpdateAgent.setUpdateOnlyWifi " + onlyWifi);
    }

    public static void update(Context context) {
        System.out.println("UmengUpdateAgent.update: no update");
    }
}
