/*
 * Tests ConfigStore.parse and the four AppUtils switch checks by writing lists into the online
 * prefs file and reading each switch back. Each test writes all four keys at once, as
 * channel:versionCodes items split by ';', so no earlier value is relied on.
 */
package com.selmebex.games.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.selmebex.games.frame.AppConfig;
import com.selmebex.games.frame.config.ConfigStore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The switches count for the manifest's channel (selmebex) and versionCode (1) only. */
@RunWith(RobolectricTestRunner.class)
public class SwitchRulesTest {
    private final SharedPreferences online =
            RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.onlinePrefsName, 0);

    /**
     * commit, unlike apply, writes before it returns, so the checks that follow see all four
     * values.
     */
    private void switches(String admob, String airpush, String kuzai, String kuguopush) {
        online.edit().putString(AppConfig.admobSwitchKey, admob).putString(AppConfig.airpushSwitchKey, airpush)
                .putString(AppConfig.kuzaiSwitchKey, kuzai).putString(AppConfig.kuguopushSwitchKey, kuguopush)
                .commit();
    }

    @Test
    public void parseSkipsItemsWithoutSeparator() {
        Map<String, Object> expected = new HashMap<>();
        expected.put("a", Arrays.asList("1", "2"));
        expected.put("c", Arrays.asList("3"));
        // Splitting on ';' gives a:1,2, b and c:3; b has no ':' and is dropped, and values split
        // on ',' give a → [1, 2] and c → [3].
        assertEquals(expected, ConfigStore.parse("a:1,2;b;c:3"));
    }

    @Test
    public void emptyListsAllowTheBannerOnly() {
        // An empty list leaves only the banner (admob) on; the other three default to off.
        switches("", "", "", "");
        assertTrue(AppUtils.isAdmobSwitchOn());
        assertFalse(AppUtils.isAirpushSwitchOn());
        assertFalse(AppUtils.isKuzaiSwitchOn());
        assertFalse(AppUtils.isKuguopushSwitchOn());
    }

    @Test
    public void eachSwitchReadsItsOwnList() {
        // Only the selmebex entry counts: x:1 is ignored, and airpush finds 1 anywhere in 3,1.
        switches("x:1;selmebex:1", "selmebex:3,1", "", "selmebex:1");
        assertTrue(AppUtils.isAdmobSwitchOn());
        assertTrue(AppUtils.isAirpushSwitchOn());
        assertFalse(AppUtils.isKuzaiSwitchOn());
        assertTrue(AppUtils.isKuguopushSwitchOn());
    }

    @Test
    public void unlistedChannelOrVersionIsRefused() {
        // Unlike the empty case, a non-empty admob list without selmebex turns the banner off;
        // versionCodes 2 or 2,3 miss 1.
        switches("other:1", "selmebex:2", "selmebex:2,3", "other:1");
        assertFalse(AppUtils.isAdmobSwitchOn());
        assertFalse(AppUtils.isAirpushSwitchOn());
        assertFalse(AppUtils.isKuzaiSwitchOn());
        assertFalse(AppUtils.isKuguopushSwitchOn());
    }
}
