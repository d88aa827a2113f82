/*
 * Parses delimited configuration strings into a map of lists, and stores plugin download addresses
 * in the online preferences, where WebViewActivity.showDownloading reads them back.
 */
package com.selmebex.games.frame.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.selmebex.games.frame.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

public final class ConfigStore {

    /**
     * Splits on ";" into entries, then splits each entry at its first ":" into a key and
     * comma-separated items. For example, "a:1,2;b:3" yields a→[1,2] and b→[3]. Entries without
     * ":" are dropped, a repeated key keeps its last entry, and "a:" yields a→[""]. The separators
     * go to String.split as regular expressions, and a null input throws.
     */
    public static HashMap parse(String data) {
        HashMap result = new HashMap();
        String[] keyValues = data.split(AppConfig.listSeparator);
        for (int i = 0; i < keyValues.length; i++) {
            String key = null;
            ArrayList values = new ArrayList();
            if (keyValues[i].indexOf(AppConfig.keyValueSeparator) != -1) {
                key = keyValues[i].substring(0, keyValues[i].indexOf(AppConfig.keyValueSeparator));

                String allValues = keyValues[i].substring(keyValues[i].indexOf(AppConfig.keyValueSeparator) + 1);

                String[] items = allValues.split(AppConfig.itemSeparator);
                for (String value : items) {
                    values.add(value);
                }
            }

            if (key != null && values.size() > 0) {
                result.put(key, values);
            }
        }
        return result;
    }

    /**
     * Writes to the lversion key when isLversion is true and to the current key otherwise. The
     * commit result is ignored, so the method always returns true.
     */
    public static boolean saveUrl(Context context, String url, boolean isLversion) {
        SharedPreferences pref = context.getSharedPreferences(AppConfig.onlinePrefsName, Context.MODE_PRIVATE);
        if (isLversion) {
            pref.edit().putString(AppConfig.pluginAddressLversionKey, url).commit();
        } else {
            pref.edit().putString(AppConfig.pluginAddressKey, url).commit();
        }
        return true;
    }

}
