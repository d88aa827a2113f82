/*
 * Holds the app's shared settings as public static fields. These are the game's declared size
 * (filled in by GamesApplication.loadProperties), fallback plugin download addresses, switches for
 * the welcome cover and the control panel, and the preference-file names and keys for online and
 * local configuration. Any class may read or overwrite any field at run time, and nothing here is
 * synchronized, so values written from a timer or callback thread are not guarded.
 */
package com.selmebex.games.frame;

public final class AppConfig
{
    public static int playbackMode = 2;

    public static int loadStrategy = 3;

    /**
     * Stays zero until GamesApplication.loadProperties runs. While either dimension is zero,
     * WebViewActivity.setGameViewSize skips aspect fitting and gives the game the full screen.
     */
    public static int gameWidth;

    public static int gameHeight;

    public static String sdCardFolder = "/MFGames";
    /**
     * Android 4.0及以上使用的flash插件下载地址
     */
    public static String pluginUrlModern = "https://www.umeng.com/uploads/apps/YOUR_UMENG_APP_ID/fgplugin11.1.115.34.22607153.apk";
    /**
     * Android 4.0以下使用的flash插件下载地址
     */
    public static String pluginUrlLegacy = "https://www.baidupcs.com/file/d6163120efae92c60f84b57236976c10?fid=YOUR_FILE_ID&time=1358864111&sign=YOUR_SIGNATURE&expires=8h&sh=1&response-cache-control=private";

    /**
     * 应用商店地址(Flash插件页面地址)
     */
    public static String appStoreUrl = "https://android.myapp.com/android/appdetail.jsp?appid=44842&actiondetail=0&pageNo=1&clickpos=1&softname=flash&enginekeywd=flash&lmid=1022&g_f=0";

    /**
     * 安智下载地址
     */
    public static String anzhiUrl = "https://www.apk.anzhi.com/apk/201201/11/com.adobe.flashplayer_81137900_0.apk";

    /**
     * Flash插件文件名称
     */
    public static String pluginFileName = "plugin.apk";

    /**
     * 是否有操作面板
     */
    public static boolean controlViewEnabled = false;

    /**
     * 是否显示欢迎画面
     */
    public static boolean welcomeViewEnabled = true;

    /**
     * 关闭欢迎画面的时间(毫秒)
     */
    public static int welcomeDelayMs = 5000;

    public static int maxPendingDownloads = 100;

    public static int maxCacheEntries = 200;

    /**
     * Copied into LightPointerView's static width and height by WebViewActivity.addControl.
     */
    public static int pointerOffsetX = 40;
    public static int pointerOffsetY = 40;

    /*=============================================================================================
     * 友盟在线配置参数的KEY
     =============================================================================================*/
    public static String onlinePrefsName = "SHARED_PREFERENCES_ONLINE_CONFIG";
    /**
     * These keys are read from the online-config JSON in WebViewActivity.onDataReceived and stored
     * under the same names in the onlinePrefsName preferences. A key that is absent from the JSON
     * leaves its previously stored value untouched.
     */
    public static String switchDownloadAppKey = "switch_download_app";
    public static String channelListDownloadInfoKey = "channel_list_download_info";
    public static String channelListPackageNameKey = "channel_list_package_name";
    /**
     * showDownloading reads the lversion key below API level 14 and this key otherwise. When
     * nothing has been stored yet, it falls back to pluginUrlLegacy or pluginUrlModern.
     */
    public static String pluginAddressKey = "plugin_address";
    public static String pluginAddressLversionKey = "plugin_address_lversion";
    public static String channelListShowAdKey = "channel_list_show_ad";
    public static String admobSwitchKey = "cl_admob_switch";// 开关admob功能
    public static String showAdDelaySecondsKey = "show_ad_delay_seconds";// 展示广告延时
    /**
     * onReceiveAd reads this as a count of received ads rather than a time, with a default of 5.
     */
    public static String showTipsDelayKey = "show_tips_delay";
    public static String iadpushSwitchKey = "cl_iadpush_switch";
    public static String airpushSwitchKey = "cl_airpush_switch";
    public static String kuzaiSwitchKey = "cl_kuzai_switch";
    public static String kuguopushSwitchKey = "cl_kuguopush_switch";

    // 解析在线参数用的分隔符
    public static String listSeparator = ";";
    /**
     * Used by ConfigStore.parse: entries are split on the list separator, then each key is split
     * from its items. For example, "a:1,2;b:3" gives a→[1,2] and b→[3].
     */
    public static String keyValueSeparator = ":";
    public static String itemSeparator = ",";

    /*=============================================================================================
     * 用户保存在本地的配置参数
     =============================================================================================*/
    public static String localPrefsName = "SHARED_PREFERENCES_LOCAL_CONFIG";
    public static String updatePackageNameKey = "updata_pacagename";// 升级apk包名
    public static String updatePathKey = "updata_path";// 升级apk路径
}
