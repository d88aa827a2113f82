/* Stand-in for the Kuguo Kuzai ad SDK (ad service, not rebuilt): each call writes one line. */
package com.kuguo.kuzai;

import android.content.Context;

public final class KuzaiAdsManager {
    private static final KuzaiAdsManager instance = new KuzaiAdsManager();

    public static KuzaiAdsManager getInstance() {
        return instance;
    }

    public void setKuzaiPosition(boolean left, int y) {
        System.out.println("KuzaiAdsManager.setKuzaiPosition " + left + " " + y);
    }

    public void showKuguoSprite(Context context, int type) {
        System.out.println("KuzaiAdsManager.showKuguoSprite " + type);
    }
}
