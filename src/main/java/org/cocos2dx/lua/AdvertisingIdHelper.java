/*
 * Fetches the advertising id through AdvertisingIdClient and lets its failures reach the caller.
 */
package org.cocos2dx.lua;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/** The device's advertising id, from Google Play services; call it off the main thread. */
public class AdvertisingIdHelper {
    public static String getAdvertisingId(Context context) throws Exception {
        // Any failure of the lookup is thrown unchanged.
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
