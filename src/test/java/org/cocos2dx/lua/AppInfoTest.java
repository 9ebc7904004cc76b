/*
 * Robolectric tests that start the real launcher activity, call AppInfo's static methods as Lua
 * does, and check the results through Android shadows and the call lists of the Lua bridge and the
 * middleware. Lua calls show up as "call <id> <arg>" entries, some of them followed by "release
 * <id>". reset clears the shared statics and stops the local HTTP server a test may have opened.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.MediaStore;

import com.dravanor.rummycastle.RummyCastleAppActivity;
import com.dravanor.rummycastle.RummyCastleWebActivity;
import com.india.app_mware.MwareManager;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSensor;

/** Job 4: AppInfo as Lua calls it once the game screen has started. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppInfoTest {
    private RummyCastleAppActivity game;
    private HttpServer server;

    @Before
    public void start() throws Exception {
        // startGame leaves the startup SDK calls in the middleware list. Clearing it lets tests
        // count entries from zero, as requestPayPicksTheWayByPtype does.
        game = GameScreenTest.startGame();
        MwareManager.calls.clear();
    }

    @After
    public void reset() {
        // GameScreenTest's reset puts the static Lua ids, the audit switch, adjustAdid and
        // GameHolder.thirdInfo back to their defaults. Otherwise they would carry into the next
        // test.
        new GameScreenTest().reset();
        // Only the last server is stopped here, so a test that serves twice stops the first server
        // itself.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves one answer at http://127.0.0.1:port/ and returns that address. */
    private String serve(int status, byte[] body) throws Exception {
        // Port 0 lets the system choose a free port, which is read back below; backlog 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every request gets the same status and body, and the exact body length is sent as
            // the content length.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Test
    public void deviceInfoReportsBatteryLightSensorAndTelephone() throws Exception {
        // A sticky broadcast stays available, so code that reads ACTION_BATTERY_CHANGED later
        // still finds these extras.
        game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));

        JSONObject info = new JSONObject(AppInfo.getDeviceInfo());

        // Status FULL counts as charging.
        assertEquals("1", info.getString("batteryCharging"));
        // Level 45 of scale 50 gives 45 / 50 * 100 = 90.0.
        assertEquals("90.0", info.getString("batteryPercent"));
        // The temperature extra comes back as given, 312, with no scaling.
        assertEquals("312", info.getString("batteryTemperature"));
        assertEquals("1", info.getString("lightSensor"));
        assertEquals("0", info.getString("isTelephone"));
        // The plug type is returned as the plain number from the plugged extra.
        assertEquals("" + BatteryManager.BATTERY_PLUGGED_USB, AppInfo.getBatteryChargePlug());
    }

    @Test
    public void probesSeeFlashAndVpnOnlyWhenPresent() {
        // The default shadows have no flash feature and no VPN network, so both report absent.
        assertEquals("0", AppInfo.isSupportCameraLedFlash());
        assertEquals(0, AppInfo.checkVpn());

        FeatureInfo flash = new FeatureInfo();
        flash.name = PackageManager.FEATURE_CAMERA_FLASH;
        shadowOf(game.getPackageManager()).addSystemAvailableFeature(flash);
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The VPN needs both steps: the VPN transport is added and NOT_VPN is removed. The
        // capabilities are attached to the first network the shadow lists.
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(vpn).removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getAllNetworks()[0], vpn);

        // Flash comes back as the string "1", while checkVpn returns the int 1.
        assertEquals("1", AppInfo.isSupportCameraLedFlash());
        assertEquals(1, AppInfo.checkVpn());
    }

    @Test
    public void locationNeedsGpsAndThePermission() {
        LocationManager locations = (LocationManager) game.getSystemService(Context.LOCATION_SERVICE);
        // GPS off with the permission granted still gives 0, because both must hold for 1.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(0, AppInfo.checkLocationPermission());

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(1, AppInfo.checkLocationPermission());

        // Revoking the permission while GPS is on drops the answer back to 0.
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(0, AppInfo.checkLocationPermission());
    }

    @Test
    public void getLocationInfoHandsTheLocationToLua() throws Exception {
        // Without the permission, Lua still gets one call with an empty string, and both fine and
        // coarse location are requested.
        AppInfo.getLocationInfo(4);
        assertEquals(Arrays.asList("call 4 "), Cocos2dxLuaJavaBridge.calls);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(game).getLastRequestedPermission().requestedPermissions);

        // With the permission, GPS enabled and a last known fix, the second call carries the JSON.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) game.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.6);
        here.setLongitude(77.2);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        AppInfo.getLocationInfo(5);

        // Entry 1 is the second Lua call, and cutting its "call 5 " prefix leaves the JSON text.
        JSONObject location = new JSONObject(Cocos2dxLuaJavaBridge.calls.get(1).substring("call 5 ".length()));
        assertEquals(28.6, location.getDouble("latitude"), 1e-9);
        assertEquals(77.2, location.getDouble("longitude"), 1e-9);
    }

    @Test
    public void sharesGoToInstalledAppsOrTheChooser() {
        // A target that is not installed starts nothing at all, not even a chooser.
        AppInfo.shareTextToApp("com.example.chat", "hi");
        assertNull(shadowOf(game).getNextStartedActivity());

        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        shadowOf(game.getPackageManager()).installPackage(chat);
        AppInfo.shareTextToApp("com.example.chat", "hi");
        // Once the package is installed, the share goes straight to it as ACTION_SEND.
        Intent direct = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, direct.getAction());
        assertEquals("com.example.chat", direct.getPackage());
        assertEquals("hi", direct.getStringExtra(Intent.EXTRA_TEXT));

        AppInfo.shareWebPage("https://game.test/invite");
        // A web page share has no target, so it goes through ACTION_CHOOSER, and the actual share
        // intent sits in EXTRA_INTENT.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://game.test/invite",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copiedTextComesBackFromThePasteBoard() {
        AppInfo.copyContent("ROOM-42");
        assertEquals("ROOM-42", AppInfo.getPasteBoard());
    }

    @Test
    public void sdkCallsReachTheMiddleware() {
        AppInfo.doFaceBookLogin(5, "fb-app");
        // The login answers on Lua id 5 with MwareManager.facebookUser, and then id 5 is released.
        assertEquals(Arrays.asList("call 5 " + MwareManager.facebookUser, "release 5"), Cocos2dxLuaJavaBridge.calls);

        MwareManager.adjustAdid = "adjust-1";
        assertEquals("adjust-1", AppInfo.getThirdInfo());
        MwareManager.adjustAdid = "adjust-2";
        // Still adjust-1 after adjustAdid changed, because the first value read is kept for later
        // calls.
        assertEquals("adjust-1", AppInfo.getThirdInfo());

        AppInfo.initKovhavaSdk("kochava-app");
        AppInfo.reportData("LEVEL", "3");
        AppInfo.blindThirdPlatform(8);
        // These entries show the arguments reach the middleware unchanged; blindThirdPlatform
        // stores the Lua id it is given.
        assertTrue(MwareManager.calls.contains("doLogin_facebook fb-app"));
        assertTrue(MwareManager.calls.contains("attachBaseContext_kochava kochava-app"));
        assertTrue(MwareManager.calls.contains("reportData_vungo LEVEL 3"));
        assertEquals(8, AppInfo.GameDataManager_listenThirdResult_FunId);
    }

    @Test
    public void requestPayPicksTheWayByPtype() {
        // ptype 0 with both payurl and returnurl opens the web activity, with payurl as its data
        // extra.
        AppInfo.requestPay("{\"ptype\":0,\"payurl\":\"https://pay.test/o1\",\"returnurl\":\"https://pay.test/back\"}");
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(RummyCastleWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://pay.test/o1", web.getStringExtra("data"));

        String nativeOrder = "{\"ptype\":1,\"sku\":\"chips_100\"}";
        AppInfo.requestPay(nativeOrder);
        // ptype 1 hands the whole order JSON, together with "unpaid", to the native pay entry.
        assertEquals(Arrays.asList("startPay_nativepay " + nativeOrder + " unpaid"), MwareManager.calls);

        AppInfo.requestPay("{\"ptype\":2,\"payurl\":\"https://pay.test/o2\"}");
        Intent outside = shadowOf(game).getNextStartedActivity();
        // ptype 2 opens payurl outside the app with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("https://pay.test/o2"), outside.getData());

        // A ptype 0 order without returnurl, an unknown ptype 3 and text that is not JSON all
        // start nothing and throw nothing.
        AppInfo.requestPay("{\"ptype\":0,\"payurl\":\"https://pay.test/o3\"}");
        AppInfo.requestPay("{\"ptype\":3,\"payurl\":\"https://pay.test/o4\"}");
        AppInfo.requestPay("not json");
        assertNull(shadowOf(game).getNextStartedActivity());
        // There is still only one entry, so only the ptype 1 order reached the middleware.
        assertEquals(1, MwareManager.calls.size());
    }

    @Test
    public void writtenFileReadsBackFromTheCacheOnly() {
        AppInfo.writeFile("settings.json", "{\"sound\":1}");
        // The same name reads back with 2 as the second argument but gives "" with 3.
        assertEquals("{\"sound\":1}", AppInfo.readFile("settings.json", 2));
        assertEquals("", AppInfo.readFile("settings.json", 3));
    }

    @Test
    public void downloadedImageIsSavedWhereLuaIsTold() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The image is 8x6, so the width check below proves that the downloaded bytes themselves
        // were saved.
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String dir = new File(game.getCacheDir(), "heads").getPath();

        // Lua id 6 gets the full saved path, dir joined with the file name, and is then released.
        AppInfo.downloadImage(serve(200, png.toByteArray()), dir, "p1.png", 6);
        String told = new File(dir, "p1.png").getPath();
        assertEquals(Arrays.asList("call 6 " + told, "release 6"), Cocos2dxLuaJavaBridge.calls);
        assertEquals(8, BitmapFactory.decodeStream(new FileInputStream(told)).getWidth());

        // serve replaces the server field, so the first server is stopped here; otherwise it would
        // keep running.
        server.stop(0);
        AppInfo.downloadImage(serve(200, "<html>not an image</html>".getBytes()), dir, "p2.png", 7);
        // A body that is not an image adds no call and no release for id 7.
        assertEquals(2, Cocos2dxLuaJavaBridge.calls.size());
    }

    @Test
    public void savePhotoGoesToTheGallery() throws Exception {
        File photo = GameScreenTest.png(new File(game.getCacheDir(), "photo.png"), 8, 6);
        // The photo is inserted into the external images store, and the file's own URI is then
        // broadcast to the media scanner.
        AppInfo.savePhoto(photo.getPath());

        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(game.getContentResolver()).getInsertStatements().get(0).getUri());
        Intent scan = shadowOf(game.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(photo), scan.getData());
    }

    @Test
    public void netIpIsTheBracedPartOfA200Body() throws Exception {
        // With status 200, only the braced JSON is kept; the callback( wrapper and the trailing );
        // are dropped.
        assertEquals("{\"ip\":\"10.1.2.3\"}", AppInfo.getNetIp(serve(200, "callback({\"ip\":\"10.1.2.3\"});".getBytes())));
        server.stop(0);
        // A 500 status gives "", even though the body is valid JSON.
        assertEquals("", AppInfo.getNetIp(serve(500, "{\"ip\":\"x\"}".getBytes())));
    }
}
