/*
 * Static, process-wide values with no locking. init must run with the game activity before
 * channelId() and subChannel show the manifest values; until then both stay empty.
 */
package org.cocos2dx.lua;

import android.content.pm.PackageManager;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * State shared by the game screen, the Application and AppInfo's Lua getters. The channel id and
 * sub-channel come from the manifest's meta-data CHANNEL_ID and SUB_CHANNEL; the other channel
 * settings are fixed here.
 */
public class GameHolder {
    /**
     * The running game screen; LocationHelper reads it, so it must be set before that is called.
     */
    public static Cocos2dxActivity activity;
    public static String vungoConfig = "";
    public static String kochavaResult = "";
    public static String userMessage = "";
    public static String googleAdId = "";
    public static String thirdInfo = "";
    public static String installRefer = "";
    public static String subChannel = "";
    public static int inputType;
    public static int cashModel;
    public static int thirdControllFlag = 1;
    public static int channelType = 1;
    public static int adjustSdk = 1;
    public static int dravaNorSdk = 1;
    public static boolean thirdLogin = true;
    public static boolean thirdLogout = true;
    public static boolean kyc = false;
    private static String channelId = "";

    public static void init(Cocos2dxActivity gameActivity) {
        try {
            Bundle meta = gameActivity.getPackageManager().getApplicationInfo(gameActivity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // getString's default keeps the current value when a key is absent. With no meta-data
            // at all, meta is null, and the NullPointerException is caught and printed, so both
            // fields keep their values.
            channelId = meta.getString("CHANNEL_ID", channelId);
            subChannel = meta.getString("SUB_CHANNEL", subChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String channelId() {
        return channelId;
    }
}
