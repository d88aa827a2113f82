/*
 * Launches the app with the Flash player package installed and checks that the game WebView is
 * sized to a 640 by 480 aspect and loaded with the bundled game.swf asset.
 */
package com.selmebex.games.frame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.future10000.games.badpiggies.R;
import com.selmebex.games.frame.util.FloatingViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startsWithTheGameSizedAndLoaded() throws Exception {
        // Reset before launch, as the other activity tests also do, so this static does not carry
        // over between tests.
        FloatingViewHelper.windowManager = null;
        PackageInfo flash = new PackageInfo();
        flash.packageName = "com.adobe.flashplayer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(flash);

        Activity activity = AppStart.launch();
        WebView game = activity.findViewById(R.id.game_view);
        ViewGroup.LayoutParams size = game.getLayoutParams();
        // Width over height must be within 0.01 of 4:3, which is about 1.333.
        assertEquals(640f / 480f, size.width / (float) size.height, 0.01f);
        assertEquals("file:///android_asset/game.swf", shadowOf(game).getLastLoadedUrl());
    }
}
