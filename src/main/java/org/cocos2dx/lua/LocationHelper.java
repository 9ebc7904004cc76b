/*
 * Reads a last known location from the enabled providers and always sends exactly one string to
 * the Lua permission listener, on the GL thread. GameHolder.activity must be set before the call.
 * Only fine location is checked, but both fine and coarse are requested. The answer to that
 * request is not awaited, so Lua gets "" now and has to call again once permission is granted.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

/**
 * Hands the device's last known location, {"latitude":..,"longitude":..}, to the Lua function
 * AppInfo.GameDataManager_permission_FunId; "" when there is none. Without the location
 * permission it asks for it, and Lua gets "".
 */
public class LocationHelper {
    public static final int REQUEST_LOCATION_PERMISSION = 3022;

    public static void requestLocation() {
        final Cocos2dxActivity activity = GameHolder.activity;
        String result = "";
        try {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            } else {
                LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                // Only enabled providers are listed. The first one with a non-null last location
                // is used, and the rest are skipped.
                for (String provider : locationManager.getProviders(true)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null) {
                        JSONObject json = new JSONObject();
                        json.put("latitude", location.getLatitude());
                        json.put("longitude", location.getLongitude());
                        result = json.toString();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure leaves result as "", and Lua is still called below.
            e.printStackTrace();
        }
        // A final copy lets the Runnable capture the value.
        final String location = result;
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppInfo.GameDataManager_permission_FunId, location);
            }
        });
    }
}
