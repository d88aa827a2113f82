/*
 * Stand-in for Umeng's analytics SDK, which can't be had here: the listener that gets the app's
 * online parameters.
 */
package com.umeng.analytics;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
