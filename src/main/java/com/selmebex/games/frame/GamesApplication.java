/*
 * Application object that runs before any activity. onCreate records the singleton, creates the
 * download list, initializes OperationManager and then copies the game size from a bundled
 * properties asset into AppConfig. Other classes reach the application context through
 * getInstance, which returns null until onCreate has run.
 */
package com.selmebex.games.frame;

import android.app.Application;

import com.http.async.OperationManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

public class GamesApplication extends Application {

    private static GamesApplication instance;

    private static ArrayList downloadUrl;

    public static GamesApplication getInstance() {
        return instance;
    }

    /**
     * If the asset cannot be opened or read, the error is printed and the defaults of 800 by 480
     * apply. A value that is present but not numeric makes parseInt throw out of this method.
     */
    public static void loadProperties() {
        final Properties properties = new Properties();
        InputStream ins = null;
        try {
            ins = getInstance().getAssets().open(
                    "game.properties");
            properties.load(ins);
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        AppConfig.gameWidth = Integer.parseInt(properties
                .getProperty("game_width", "800"));
        AppConfig.gameHeight = Integer.parseInt(properties.getProperty(
                "game_height", "480"));
    }

    public ArrayList getDownloadList() {
        return downloadUrl;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before loadProperties, which reaches the assets through getInstance().
        instance = this;
        downloadUrl = new ArrayList();

        OperationManager.init(this);
        loadProperties();
    }
}
