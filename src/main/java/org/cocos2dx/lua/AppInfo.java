/*
 * Exposes static helpers to Lua through the Cocos2d-x bridge: device, battery, locale, network and
 * clipboard queries, share, web view and payment intents, file and image I/O, and calls into the
 * third-party SDKs wrapped by MwareManager. Every helper that touches the app reads
 * GameHolder.activity, so that must be set before Lua calls in. Lua callbacks travel as integer
 * function handles, either kept in the static fields or captured in a closure. Results reach Lua
 * by posting to the GL thread with runOnGLThread, calling callLuaFunctionWithString and then
 * releaseLuaFunction. UI work is posted with runOnUiThread, and many methods catch their own
 * exceptions and return a default value instead.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dravanor.rummycastle.RummyCastleWebActivity;
import com.india.app_comm.ApiCallback;
import com.india.app_mware.MwareManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class AppInfo {
    public static String TAG = "AppInfo";
    private static Handler mHandler;
    /**
     * Starts empty and changes only through resetSetWritePath.
     */
    public static String writePath = "";
    public static int GameDataManager_listenAvatar_FunId;
    public static int GameDataManager_listenThirdLogin_FunId;
    public static int GameDataManager_listenThirdLogout_FunId;
    /**
     * Holds the Lua handle for the web view screen: showAppWebView and showAppWebViewByColor set
     * it to 0, and showAppWebViewByCallResult stores the caller's handle.
     */
    public static int GameDataManager_listenWebView_FunId;
    public static int GameDataManager_permission_FunId;
    public static int GameDataManager_listenThirdResult_FunId;

    public static void init(Handler mainHandler){
        mHandler=mainHandler;
    }

    /**
     * A null or empty id falls back to a built-in default id, so the SDK is always started with a
     * non-empty value.
     */
    public static void initDravanorSdk(String appid_dravanor) {
        if(appid_dravanor == null || appid_dravanor.length() == 0){
            MwareManager.initSdk_dravanor(GameHolder.activity,"rummycash_gpa");
        }
        else{
            MwareManager.initSdk_dravanor(GameHolder.activity,appid_dravanor);
        }
    }

    /**
     * The value is kept in GameHolder.inputType for code there to read; nothing is checked here.
     */
    static void setInputType(int type)
    {
        Log.d(TAG, "the type is " + type);
        GameHolder.inputType = type;
    }

    static void resetSetWritePath(String path)
    {
        AppInfo.writePath = path;
        Log.d(TAG, "the path:" + path);
    }

    /**
     * Collects every installed package name into a list, then looks for an exact, case-sensitive
     * match. Any exception, for example from the package manager, yields false.
     */
    static boolean isAppAvilible(Context context, String packageName){
        try{
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            List<String> pName = new ArrayList<String>();
            if(pinfo != null){
                for (int i = 0; i < pinfo.size(); i++) {
                    pName.add(pinfo.get(i).packageName);
                }
            }
            return pName.contains(packageName);
        }
        catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * If the target app is not installed, the method returns quietly and Lua gets no signal. The
     * check runs on the calling thread and the launch is posted to the UI thread, so a failure in
     * startActivity happens later, outside this try block.
     */
    static void shareTextToApp(final String packageName, final String text){
        try {
            if (isAppAvilible(GameHolder.activity, packageName)) {
                GameHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                        shareIntent.setType("text/plain");
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // setPackage pins the send intent to the one app, so no chooser appears.
                        shareIntent.setPackage(packageName);
                        GameHolder.activity.startActivity(shareIntent);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    static String getChannelId(){
        return GameHolder.channelId();
    }

    static String getGoogleAdId(){
        return GameHolder.googleAdId;
    }

    static String getInstallRefer(){
        return GameHolder.installRefer;
    }

    static String getMobileModel(){
        return android.os.Build.MODEL;
    }

    static String getMobileBrand(){
        return android.os.Build.BRAND;
    }

    /**
     * Returns the same value as getMobileModel.
     */
    static String getPhoneDeviceType(){
        return android.os.Build.MODEL;
    }

    static String getSubChannel(){
        return GameHolder.subChannel;
    }

    /**
     * Despite the name, returns this app's versionCode as a decimal string, not the OS version. If
     * the package lookup fails it returns "0".
     */
    static String getOsVersion(){
        int versionCode = 0;
        try {
            versionCode = GameHolder.activity.getApplicationContext().getPackageManager().getPackageInfo(GameHolder.activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(versionCode);
    }

    /**
     * Returns the flag held in GameHolder; 1 is the fallback if the read throws.
     */
    static int getThirdControllFlag(){
        try{
           return GameHolder.thirdControllFlag;
       }catch (Exception e){
            e.printStackTrace();
       }
        return 1;
    }

    /**
     * Same pattern as getThirdControllFlag: the GameHolder value, or 1 if the read throws.
     */
    static int getCashModel(){
        try{
           return GameHolder.cashModel;
       }catch (Exception e){
            return 1;
       }
    }

    static int getChannelType(){
        try{
           return GameHolder.channelType;
       }catch (Exception e){
            e.printStackTrace();
       }
        return 1;
    }

    static boolean hasThirdLogin(){
        return GameHolder.thirdLogin;
    }

    static boolean hasThirdLogout(){
        return GameHolder.thirdLogout;
    }

    static boolean hasKyc(){
        return GameHolder.kyc;
    }

    public static void doNothingA(){

    }

    public static int hasAdjustSdk(){
        return GameHolder.adjustSdk;
    }

    public static int hasDravaNorSdk(){
        return GameHolder.dravaNorSdk;
    }

    /**
     * The handle is stored in GameDataManager_listenThirdLogin_FunId before the login starts. On
     * success the result string is passed to Lua on the GL thread. On failure nothing is sent to
     * Lua, and exceptions thrown while starting the login are ignored.
     */
    static void doFaceBookLogin(final int luaFunctionId, final String appId){
        try{
            GameDataManager_listenThirdLogin_FunId = luaFunctionId;
            MwareManager.doLogin_facebook(GameHolder.activity, new ApiCallback() {
                @Override
                public void onSuccess(final String result) {
                    // Lua state lives on the GL thread, so the callback is posted there rather
                    // than run on the SDK's callback thread.
                    GameHolder.activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(GameDataManager_listenThirdLogin_FunId,result);
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
                        }
                    });
                }

                @Override
                public void onFail(String errorResult) {

                }
            },appId);
        }catch (Exception e){

        }
    }

    public static String getThirdInfo(){
        String text = GameHolder.thirdInfo;
        if(text == null || text.length() == 0){
            // The game screen fetches the value at start and it is cached. It is fetched again only
            // while the cached value is null or empty, so an empty fetch is retried on the next call.
            GameHolder.thirdInfo = MwareManager.getAdid_adjust();
        }
        return GameHolder.thirdInfo;
    }

    /**
     * Any exception from the SDK attach is swallowed, and the caller is not told.
     */
    public static void initKovhavaSdk(String appId){
        try{
            MwareManager.attachBaseContext_kochava(GameHolder.activity,appId);
        }catch (Exception e){

        }
    }

    /**
     * finish closes the activity, and System.exit(0) then ends the whole process, so nothing after
     * this call runs.
     */
    static void logout(){
        try{
            GameHolder.activity.finish();
            System.exit(0);
        }catch (Exception e){

        }
    }

    /**
     * Unlike shareTextToApp, this is not tied to one package: it opens the system chooser so the
     * user picks the target app.
     */
    public static void shareWebPage(final String content){
        GameHolder.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent textIntent = new Intent();
                textIntent.setAction(Intent.ACTION_SEND);
                textIntent.putExtra(Intent.EXTRA_TEXT, content);
                textIntent.setType("text/plain");
                GameHolder.activity.startActivity(Intent.createChooser(textIntent, "share to"));
            }
        });
    }


    /**
     * Does blocking network I/O on the calling thread. On Android's main thread, opening the
     * connection throws and the catch only prints the error, so callers need a worker thread. Only
     * a 200 response is decoded; any other status logs and returns without calling Lua. The
     * connect timeout is 5 seconds, and no read timeout is set.
     */
    static void downloadImage(final String url,final String basePath,final String fileName,final int luaFunctionId){
        try {
            Log.e(TAG,"downloadImage start");
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == 200) {
                Log.e(TAG,"downloadImage http");
                InputStream is = conn.getInputStream();
                // This is null when the body is not a decodable image. Then no file is written and
                // the Lua callback never runs.
                Bitmap bm = BitmapFactory.decodeStream(is);
                if (bm != null) saveFile(bm,basePath,fileName,luaFunctionId);
                is.close();
            } else {
                Log.e(TAG,"downloadImage http end");
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * file.mkdir creates only the last directory level, so the parent of path must already exist.
     * A luaFunctionId of -1 means save without a callback. Otherwise Lua receives path joined with
     * fileName, for example "/data/x" and "a.png" give "/data/x/a.png".
     */
    static void saveFile(Bitmap bitmap,final String path,final String fileName,final int luaFunctionId) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }
            final File aimFile = new File(path, fileName);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(aimFile));
            // PNG is lossless, so the quality argument 80 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
            bos.flush();
            bos.close();
            Log.e(TAG,"downloadImage save end");
            if(luaFunctionId != -1){
                GameHolder.activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG,"path = " + path);
                        Log.e(TAG,"fileName = " + fileName);
                        Log.e(TAG,"luaFunctionId = " + luaFunctionId);
                        String outFilePath = aimFile.getPath();
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId,outFilePath);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the clipboard with plain text on the UI thread. An error inside the posted runnable
     * is not caught by this try block.
     */
    static void copyContent(final String content){
        try{
            GameHolder.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                 ClipboardManager clipboardManager = (ClipboardManager)GameHolder.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                 clipboardManager.setText(content);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the GPS provider is off, or when fine location has not been granted on API 23
     * and above. Below API 23 there are no runtime permissions, so only the GPS switch matters.
     * Any exception is reported as 1. For example, GPS on but permission denied on API 30 gives 0.
     */
    static int checkLocationPermission() {
        try {
            //判断有没有开启gps
            LocationManager locationManager = (LocationManager) GameHolder.activity.getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gps) {
                return 0;
            }
            //判断有没有权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean isAllGranted = true;
                int result = ContextCompat.checkSelfPermission(GameHolder.activity, Manifest.permission.ACCESS_FINE_LOCATION);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                }
                if (!isAllGranted) {
                    return 0;
                }
            }
        } catch (Exception e) {
            return 1;
        }
        return 1;
    }

    // Returns 1 when an active VPN connection is detected, else 0
    public static int checkVpn() {
        // On API 23 and above, each network is checked for VPN transport without the NOT_VPN
        // capability. If getNetworkCapabilities returns null, the dereference throws, the
        // Throwable is swallowed and the method falls through to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) GameHolder.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                Network[] networks = connectivityManager.getAllNetworks();
                for (Network network : networks) {
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) && !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)) {
                        return 1;
                    }
                }
                return 0;
            } catch (Throwable e) {

            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Before API 23, the check is only whether an up interface is named exactly "tun0".
            // Other interface names are reported as 0.
            List<String> interfaceNames = new ArrayList<String>();
            try {
                for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (networkInterface.isUp()) {
                        interfaceNames.add(networkInterface.getName());
                    }
                }
                if (interfaceNames.contains("tun0")) {
                    return 1;
                }
            } catch (Throwable e) {

            }
        }
        return 0;
    }

    /**
     * Dispatches on the "ptype" field of the JSON string. With 0, the payclass activity opens with
     * "payurl" as the "data" extra. With 1, the whole string goes to the native pay SDK. With 2,
     * "payurl" opens in an external app through openURL. Any other value does nothing.
     */
    static void requestPay(final String str){
        try{
            JSONObject json = new JSONObject(str);
            int ptype = json.getInt("ptype");
            if(ptype == 0){
                //web pay
                String payUrl = json.getString("payurl");
                // getString throws on a missing key, so "returnurl" must be present for the ptype
                // 0 launch to happen, even though only payurl is placed in the intent.
                String returnUrl = json.getString("returnurl");
                Intent webPayIntent = new Intent(GameHolder.activity, payclass);
                webPayIntent.putExtra("data",payUrl);
                GameHolder.activity.startActivity(webPayIntent);
            }
            else if(ptype == 1){
                MwareManager.startPay_nativepay(GameHolder.activity,str);
            }
            else if(ptype == 2){
                String payUrl = json.getString("payurl");
                openURL(payUrl);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Passes the event name and content to MwareManager.reportData_vungo; failures are only
     * printed.
     */
    public static void reportData(final String name,final String content){
        try{
            MwareManager.reportData_vungo(GameHolder.activity,name,content);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Resets the web view handle to 0, so a handle left by an earlier showAppWebViewByCallResult
     * is not kept for this screen.
     */
    static void showAppWebView(final String title,final String url){
        try{
            GameDataManager_listenWebView_FunId = 0;
            Intent webViewIntent = new Intent(GameHolder.activity, payclass);
            webViewIntent.putExtra("data",url);
            webViewIntent.putExtra("title",title);
            GameHolder.activity.startActivity(webViewIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same launch as showAppWebView, with the "color" string added as an extra for the activity to
     * read.
     */
    static void showAppWebViewByColor(final String title,final String url,final String color){
        try{
            GameDataManager_listenWebView_FunId = 0;
            Intent webViewIntent = new Intent(GameHolder.activity, payclass);
            webViewIntent.putExtra("data",url);
            webViewIntent.putExtra("title",title);
            webViewIntent.putExtra("color",color);
            GameHolder.activity.startActivity(webViewIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The only web view launcher that stores a Lua handle. It sets
     * GameDataManager_listenWebView_FunId before starting the activity.
     */
    static void showAppWebViewByCallResult(final String title,final String url,final int listenResult){
        try{
            GameDataManager_listenWebView_FunId = listenResult;
            Intent webViewIntent = new Intent(GameHolder.activity, payclass);
            webViewIntent.putExtra("data",url);
            webViewIntent.putExtra("title",title);
            GameHolder.activity.startActivity(webViewIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Combines five probes into one JSON object of string values, for example
     * {"batteryCharging":"1","batteryPercent":"85.0","batteryTemperature":"312","lightSensor":"1","isTelephone":"1"}.
     * Each probe catches its own errors and returns a default, so the result is "" only if
     * building the JSON throws.
     */
    public static String getDeviceInfo(){
        String result = "";
        try{
            String batteryCharging = isBatteryCharging();
            String batteryPercent = getBatteryPercent();
            String batteryTemperature = getBatteryTemperature();
            String lightSensor = hasLightSensor();
            String isTelephone = isCanTelephone();
            JSONObject json = new JSONObject();
            json.put("batteryCharging",batteryCharging);
            json.put("batteryPercent",batteryPercent);
            json.put("batteryTemperature",batteryTemperature);
            json.put("lightSensor",lightSensor);
            json.put("isTelephone",isTelephone);
            result = json.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.d(TAG,"getDeviceInfo: " + result);
        return result;
    }

    /**
     * Scans every system feature for the camera flash feature name. It returns "1" on a match, and
     * "0" otherwise or on error.
     */
    public static String isSupportCameraLedFlash(){
        String result = "0";
        try{
            PackageManager pm = GameHolder.activity.getPackageManager();
            if(pm != null){
                FeatureInfo[] features = pm.getSystemAvailableFeatures();
                if(features != null){
                    for (FeatureInfo f : features){
                        if(f != null){
                            if(PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)){
                                result = "1";
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.d(TAG,"isSupportCameraLedFlash: " + result);
        return result;
    }

    /**
     * registerReceiver with a null receiver only returns the last sticky battery broadcast and
     * registers nothing. A status of FULL also counts as charging, so a full battery on the
     * charger gives "1".
     */
    public static String isBatteryCharging(){
        String result = "0";
        try{
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = GameHolder.activity.registerReceiver(null, ifilter);

            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

            if(isCharging){
                result = "1";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.d(TAG,"isBatteryCharging: " + result);
        return result;
    }

    public static String getBatteryPercent(){
        String result = "";
        try{
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = GameHolder.activity.registerReceiver(null, ifilter);

            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // The float cast keeps the division from truncating. For example, level 85 and scale
            // 100 give 8500 / 100.0 = 85.0, returned as "85.0".
            float batteryPct = 100 * level / (float) scale;

            result = "" + batteryPct;
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.d(TAG,"getBatteryPercent: " + result);
        return result;
    }

    public static String getBatteryTemperature(){
        String result = "";
        try{
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = GameHolder.activity.registerReceiver(null, ifilter);

            // The battery reports temperature in tenths of a degree Celsius, and the raw value is
            // returned. For example, "312" means 31.2 °C, and "-1" means the extra is absent.
            int temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            result = "" + temperature;
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.d(TAG,"getBatteryTemperature: " + result);
        return result;
    }

    public static String getBatteryChargePlug(){
        String result = "";
        try{
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent intent = GameHolder.activity.registerReceiver(null, ifilter);
            // EXTRA_PLUGGED is 0 on battery and otherwise names the power source (AC, USB or
            // wireless). -1 means the extra was absent.
            int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            result = "" + chargePlug;
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.d(TAG,"getBatteryChargePlug: " + result);
        return result;
    }

    /**
     * Starts at "1" and changes to "0" only when no default light sensor exists, so an exception
     * still reports "1".
     */
    public static String hasLightSensor(){
        String result = "1";
        try{
            SensorManager sensorManager =(SensorManager)GameHolder.activity.getSystemService(Context.SENSOR_SERVICE);
            Sensor lightSensor =sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (lightSensor == null){
                result = "0";
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        Log.d(TAG,"hasLightSensor: " + result);
        return result;
    }

    /**
     * Checks whether any activity can handle a dial intent for a tel: URI. "1" means a dialer is
     * installed; no call is placed.
     */
    public static String isCanTelephone(){
        String result = "0";
        try{
            Intent intent = new Intent();
            intent.setData(Uri.parse("tel:" + "123456"));//设置data
            intent.setAction(Intent.ACTION_DIAL);
            ComponentName componentName = intent.resolveActivity(GameHolder.activity.getPackageManager());
            boolean isTelePhone = componentName != null;
            if(isTelePhone){
                result = "1";
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        Log.d(TAG,"isCanTelephone: " + result);
        return result;
    }

    /**
     * Reports "0" only if the location service itself is null. Otherwise it reports "1" without
     * checking for actual GPS hardware.
     */
    public static String hasGPSDevice(){
        String result = "1";
        try{
            LocationManager locationManager = (LocationManager) GameHolder.activity.getSystemService(Context.LOCATION_SERVICE);
            if(locationManager == null){
                result = "0";
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        Log.d(TAG,"hasGPSDevice: " + result);
        return result;
    }

    /**
     * getDefaultAdapter returns null on devices with no Bluetooth support, which is the only case
     * that gives "0".
     */
    public static String hasBluetoothDevice(){
        String result = "1";
        try{
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(bluetoothAdapter == null){
                result = "0";
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        Log.d(TAG,"hasBluetoothDevice: " + result);
        return result;
    }

    /**
     * Uses the app's external cache directory when external storage is mounted or not removable,
     * and the internal cache directory otherwise. readFile and writeFile build their paths from
     * this value.
     */
    public static String getCachePath(Context context) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        return cachePath;
    }

    public static void doNothingB(){

    }

    /**
     * Returns "" instead of null, so Lua always gets a string.
     */
    static String getAndroidId(){
        String androidId = Settings.Secure.getString(GameHolder.activity.getContentResolver(), Settings.Secure.ANDROID_ID);

        if(androidId == null){
            return "";
        }

        return androidId;
    }

    public static void doNothingC(){

    }

    /**
     * Always returns true; there is no check.
     */
    public static boolean hasSGameTcpLink(){
        return true;
    }

    public static void doNothingD(){

    }

    /**
     * Joins the text of every clip item with no separator, so items "ab" and "cd" give "abcd". It
     * returns "" when the clipboard is empty or on error.
     */
    public static String getPasteBoard() {
        String text = "";
        try {
            ClipboardManager systemService = (ClipboardManager)GameHolder.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            //粘贴板中是否有数据
            if(systemService.hasPrimaryClip()){
                ClipData clip = systemService.getPrimaryClip();
                int itemCount = clip.getItemCount();
                for(int i=0; i<itemCount; i++){
                    text += clip.getItemAt(i).coerceToText(GameHolder.activity);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return text;
    }

    public static void doNothingE(){

    }

    public static void doNothingF(){

    }

    public static void doNothingG(){

    }

    public static void doNothingH(){

    }

    public static void doNothingI(){

    }



    static void savePhoto(String filePath) {
        File file = new File(filePath);
        if(!file.exists()){
            // A missing file is only logged; the insert is still attempted, and its failure is
            // caught below.
            Log.v("debug","xiangcedizhibuzai");
        }

        //把文件插入到系统图库
        try {
            // insertImage copies the file into the shared image store with a fixed title and
            // description. The broadcast that follows asks the media scanner to index the original
            // path as well.
            MediaStore.Images.Media.insertImage(GameHolder.activity.getContentResolver(),
                    filePath, "shareImag", "shareImag");
            Uri uri = Uri.fromFile(file);
            //发送广播通知更新图库
            GameHolder.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the Lua handle for third-party results; nothing is called here.
     */
    static void blindThirdPlatform(int luaFunctionId){
        GameDataManager_listenThirdResult_FunId = luaFunctionId;
    }

    /**
     * There is no try block, so if no app can handle the URL, the ActivityNotFoundException from
     * startActivity reaches the caller. requestPay's catch covers this for ptype 2.
     */
    static void openURL(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GameHolder.activity.startActivity(intent);
    }

    /**
     * Activity class opened by requestPay for ptype 0 and by all three web view launchers, with
     * the URL in the "data" extra.
     */
    public static Class payclass = RummyCastleWebActivity.class;

    /**
     * Always returns an empty string. The Lua handle is saved in GameDataManager_permission_FunId
     * before LocationHelper.requestLocation is called, and any exception from that call is
     * ignored.
     */
    public static String getLocationInfo(int luaFunctionId) {

        try {
           GameDataManager_permission_FunId = luaFunctionId;
            LocationHelper.requestLocation();
        }catch (Exception e){

        }

        return "";
    }

    /**
     * Returns the default locale's language code, for example "en".
     */
    public static String getLanguage() {
        String currentLanguage = "";
        try {
            currentLanguage = Locale.getDefault().getLanguage();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return currentLanguage;
    }

    /**
     * Reads the country from the activity's resource configuration rather than the JVM default
     * locale, for example "IN". It returns "" on error.
     */
    public static String getCountry() {
        String currentCountry = "";
        try {
            currentCountry = GameHolder.activity.getResources().getConfiguration().locale.getCountry();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return currentCountry;
    }

    public static String getNetIp(String addr) {
        InputStream inStream = null;
        String line = "";
        Log.e(TAG,"targetAddr = " + addr);
        try {
            HttpURLConnection httpConnection = (HttpURLConnection) new URL(addr).openConnection();
            int responseCode = httpConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inStream = httpConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
                StringBuilder strber = new StringBuilder();
                while ((line = reader.readLine()) != null)
                    strber.append(line + "\n");
                inStream.close();
                // ip开始
                int start = strber.indexOf("{");
                int end = strber.indexOf("}");
                String json = strber.substring(start, end+1);
                if (json != null) {
                    return json;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A location of 1 reads the asset under "res/", and 2 reads from getCachePath. Any other value
     * returns "". readLine drops line breaks, so a file holding "a" and "b" on two lines returns
     * "ab".
     */
    public static String readFile(String filePath,int location){
        String result = "";
        Log.e(TAG,"fileName = " + filePath);
        if(location == 1){
            try{
                InputStreamReader inputReader = new InputStreamReader(GameHolder.activity.getResources().getAssets().open("res/" + filePath));
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line="";
                while((line = bufReader.readLine()) != null){
                    result += line;
                }
                bufReader.close();
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
        else if(location == 2){
            try{
                InputStreamReader inputReader = new InputStreamReader(new FileInputStream(getCachePath(GameHolder.activity) + "/" + filePath));
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line="";
                while((line = bufReader.readLine()) != null){
                    result += line;
                }
                bufReader.close();
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Writes into the directory from getCachePath and replaces any existing file. Parent folders
     * under that directory are not created. getBytes uses the platform default charset, which is
     * UTF-8 on Android.
     */
    public static void writeFile(String path,String content){
        Log.e(TAG,"filePath = " + path);
        Log.e(TAG,"content = " + content);
        String outFilePath = getCachePath(GameHolder.activity) + "/" +path;
        try{
            FileOutputStream outputStream = new FileOutputStream(new File(outFilePath));
            outputStream.write(content.getBytes());
            outputStream.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

}
