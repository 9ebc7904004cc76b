/*
 * Stand-in for the SDK middleware (Facebook sign-in, native pay, Vungo, Adjust, Kochava, AppsFlyer,
 * Dravanor), whose services can't be had here. Each call is logged and kept in calls as
 * "<method> <string arguments>"; the answers are the plain values below. Native pay never pays.
 */
package com.india.app_mware;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.india.app_comm.ApiCallback;

import java.util.ArrayList;
import java.util.List;

public class MwareManager {
    private static final String TAG = "MwareManager";
    public static final List<String> calls = new ArrayList<>();
    /** Vungo's audit switch: "off" unless a test sets it. */
    public static String auditSwitch = "off";
    public static String userMessage = "";
    public static String adjustAdid = "";
    public static String kochavaAttribution = "{}";
    public static String facebookUser = "{}";

    private static void keep(String... parts) {
        String call = String.join(" ", parts);
        Log.i(TAG, call);
        calls.add(call);
    }

    public static void attachBaseContext_vungo(Context context, String config) {
        keep("attachBaseContext_vungo", config);
    }

    public static void attachBaseContext_kochava_callback(Context context, String appGuid, ApiCallback callback) {
        keep("attachBaseContext_kochava_callback", appGuid);
        callback.onSuccess(kochavaAttribution);
    }

    public static void attachBaseContext_kochava(Context context, String appGuid) {
        keep("attachBaseContext_kochava", appGuid);
    }

    public static void attachBaseContext_adjust(Context context, String appToken) {
        keep("attachBaseContext_adjust", appToken);
    }

    public static void attachBaseContext_appsflyer(Context context, String devKey) {
        keep("attachBaseContext_appsflyer", devKey);
    }

    public static void attachBaseContext_dravanor(Context context) {
        keep("attachBaseContext_dravanor");
    }

    public static void initSdk_facebook(Activity activity) {
        keep("initSdk_facebook");
    }

    public static void initSdk_dravanor(Activity activity, String appId) {
        keep("initSdk_dravanor", appId);
    }

    public static void getCheckResult_vungo(Activity activity, ApiCallback callback) {
        keep("getCheckResult_vungo", auditSwitch);
        callback.onSuccess(auditSwitch);
    }

    public static void getUserMsg_vungo(Activity activity, ApiCallback callback) {
        keep("getUserMsg_vungo");
        callback.onSuccess(userMessage);
    }

    public static void reportData_vungo(Activity activity, String name, String content) {
        keep("reportData_vungo", name, content);
    }

    public static String getAdid_adjust() {
        keep("getAdid_adjust", adjustAdid);
        return adjustAdid;
    }

    public static void doLogin_facebook(Activity activity, ApiCallback callback, String appId) {
        keep("doLogin_facebook", appId);
        callback.onSuccess(facebookUser);
    }

    public static void onActivityResult_facebook(Activity activity, int requestCode, int resultCode, Intent data) {
        keep("onActivityResult_facebook", "" + requestCode, "" + resultCode);
    }

    public static void startPay_nativepay(Activity activity, String order) {
        keep("startPay_nativepay", order, "unpaid");
    }

    public static void onActivityResult_nativepay(Activity activity, int requestCode, int resultCode, Intent data) {
        keep("onActivityResult_nativepay", "" + requestCode, "" + resultCode);
    }
}
