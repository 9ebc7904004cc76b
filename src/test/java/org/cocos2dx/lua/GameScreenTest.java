/*
 * Robolectric tests of app start-up and of avatar pick results on the game screen. startGame and
 * png are shared helpers that AppInfoTest and WebScreenTest also call. Both of those classes also
 * reuse reset to undo static state, because static fields outlive a single test.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.WindowManager;

import com.dravanor.rummycastle.RummyCastleAppActivity;
import com.india.app_mware.MwareManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 and 2: the app's start and the game screen's activity results. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    @After
    public void reset() {
        // Each line puts one static back to what a fresh start expects, so one test's values never
        // reach the next.
        MwareManager.calls.clear();
        MwareManager.auditSwitch = "off";
        MwareManager.adjustAdid = "";
        Cocos2dxLuaJavaBridge.calls.clear();
        AppInfo.GameDataManager_listenAvatar_FunId = 0;
        GameHolder.thirdInfo = "";
    }

    /** Starts the launcher activity that the manifest names, as Android does. */
    static RummyCastleAppActivity startGame() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Uses the launch intent the manifest declares, so the test follows whichever activity the
        // app really starts. The cast fails if that activity is not the game screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume, so the start-up code has
        // already run when this returns.
        return (RummyCastleAppActivity) Robolectric.buildActivity(launcher, launch).setup().get();
    }

    static File png(File file, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank ARGB_8888 bitmap of the given size is written as PNG, and the try closes the
            // stream.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void startAttachesSdksAndSetsUpTheGameScreen() throws Exception {
        RummyCastleAppActivity activity = startGame();

        // The first nine middleware entries, in order: the SDK attach calls, two SDK inits, the
        // audit check with the switch "off", and then its report as "gold".
        assertEquals(Arrays.asList("attachBaseContext_vungo ",
                "attachBaseContext_kochava_callback YOUR_KOCHAVA_APP_GUID",
                "attachBaseContext_adjust YOUR_ADJUST_APP_TOKEN",
                "attachBaseContext_appsflyer YOUR_APPSFLYER_DEV_KEY",
                "attachBaseContext_dravanor",
                "initSdk_facebook",
                "initSdk_dravanor rummycash_gpa",
                "getCheckResult_vungo off",
                "reportData_vungo AUDIT_MODE_SWITCH gold"), MwareManager.calls.subList(0, 9));
        // kochavaResult is an empty JSON object right after start.
        assertEquals("{}", GameHolder.kochavaResult);
        assertSame(activity, GameHolder.activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("googleplay", AppInfo.getChannelId());
        assertEquals("default", AppInfo.getSubChannel());
        // Cash model 0 goes with the audit switch "off" and the "gold" report above.
        assertEquals(0, AppInfo.getCashModel());
    }

    @Test
    public void auditSwitchOnSelectsTheCashModel() throws Exception {
        // This must be set before startGame, because the audit check runs during start-up.
        MwareManager.auditSwitch = "on";
        startGame();

        assertEquals(1, AppInfo.getCashModel());
        // Switch "on" gives cash model 1 and a "cash" report instead of "gold".
        assertTrue(MwareManager.calls.contains("reportData_vungo AUDIT_MODE_SWITCH cash"));
    }

    @Test
    public void pickedImageBecomesASquareAvatarForLua() throws Exception {
        RummyCastleAppActivity activity = startGame();
        // Without a nonzero listener id, ImageCrop writes the file but calls no Lua.
        AppInfo.GameDataManager_listenAvatar_FunId = 7;
        // The image is 40x20 so the square crop shows: the result must be 20x20.
        File picked = png(new File(activity.getCacheDir(), "picked.png"), 40, 20);

        shadowOf(activity).callOnActivityResult(ImageCrop.REQUEST_PICK_AVATAR, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));

        File avatar = new File(AppInfo.getCachePath(activity), "avatar.png");
        assertEquals(Arrays.asList("call 7 " + avatar.getPath()), Cocos2dxLuaJavaBridge.calls);
        Bitmap saved = BitmapFactory.decodeFile(avatar.getPath());
        assertEquals(20, saved.getWidth());
        assertEquals(20, saved.getHeight());
        // The result also reaches the middleware, with RESULT_OK written as -1.
        assertTrue(MwareManager.calls.contains("onActivityResult_facebook " + ImageCrop.REQUEST_PICK_AVATAR + " -1"));
    }

    @Test
    public void cancelledPickGivesNothing() throws Exception {
        RummyCastleAppActivity activity = startGame();
        AppInfo.GameDataManager_listenAvatar_FunId = 7;

        // RESULT_CANCELED with null data stops at ImageCrop's first check, so there is no Lua call
        // and no file.
        shadowOf(activity).callOnActivityResult(ImageCrop.REQUEST_PICK_AVATAR, Activity.RESULT_CANCELED, null);

        assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
        assertFalse(new File(AppInfo.getCachePath(activity), "avatar.png").exists());
    }
}
