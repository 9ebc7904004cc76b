/*
 * Sets up the whole process before any activity runs. attachBaseContext installs MultiDex so
 * classes in secondary dex files can load. onCreate then registers the app with each MwareManager
 * SDK in a fixed order, and stores one SDK's callback result in GameHolder.kochavaResult for the
 * game to read.
 */
package com.dravanor.rummycastle;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.india.app_comm.ApiCallback;
import com.india.app_mware.MwareManager;

import org.cocos2dx.lua.GameHolder;

public class RummyCastleApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All registrations share one try, so an exception from one skips every registration after
        // it.
        try {
            MwareManager.attachBaseContext_vungo(this, GameHolder.vungoConfig);
            MwareManager.attachBaseContext_kochava_callback(this, "YOUR_KOCHAVA_APP_GUID", new ApiCallback() {
                @Override
                public void onSuccess(String json) {
                    GameHolder.kochavaResult = json;
                }

                @Override
                public void onFail(String status) {

                }
            });
            MwareManager.attachBaseContext_adjust(this, "YOUR_ADJUST_APP_TOKEN");
            MwareManager.attachBaseContext_appsflyer(this, "YOUR_APPSFLYER_DEV_KEY");
            MwareManager.attachBaseContext_dravanor(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
