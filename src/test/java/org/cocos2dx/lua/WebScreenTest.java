/*
 * Robolectric tests of the web activity as AppInfo opens it. openWeb starts the game, runs an
 * AppInfo call and builds the web activity from the very intent that call started, so the extras
 * arrive as they would in the app. The checks then drive the WebView's clients and JavaScript
 * interface through their shadows. reset reuses GameScreenTest's to clear the statics.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravanor.rummycastle.R;
import com.dravanor.rummycastle.RummyCastleWebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSslErrorHandler;
import org.robolectric.shadows.ShadowWebView;

/** Job 3: the web screen as AppInfo opens it. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {
    @After
    public void reset() {
        new GameScreenTest().reset();
    }

    /** Runs the opener on the started game, then shows the screen it started. */
    static RummyCastleWebActivity openWeb(Runnable opener) throws Exception {
        // Each call starts a fresh game, so a test that calls openWeb twice ends up with two game
        // activities.
        Activity game = GameScreenTest.startGame();
        opener.run();
        Intent started = shadowOf(game).getNextStartedActivity();
        // Fails early if the opener started anything other than the web activity.
        assertEquals(RummyCastleWebActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(RummyCastleWebActivity.class, started).setup().get();
    }

    static ShadowWebView webOf(Activity web) {
        // The shadow records the loaded URLs and the clients and interfaces the activity installs.
        return shadowOf((WebView) web.findViewById(R.id.webView));
    }

    @Test
    public void showsUrlTitleAndBackgroundFullScreen() throws Exception {
        // The color string #ff0000 must end up as Color.RED on the rl_bg background.
        RummyCastleWebActivity web = openWeb(() -> AppInfo.showAppWebViewByColor("Help", "https://help.test/", "#ff0000"));

        assertEquals("https://help.test/", webOf(web).getLastLoadedUrl());
        assertEquals("Help", ((TextView) web.findViewById(R.id.webview_title)).getText().toString());
        assertEquals(Color.RED, ((ColorDrawable) web.findViewById(R.id.rl_bg).getBackground()).getColor());
        // These are the same full-screen and hide-navigation flags that WindowHelper.apply sets.
        assertTrue((web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((web.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }

    @Test
    public void progressBarFollowsThePageAndBackCloses() throws Exception {
        RummyCastleWebActivity web = openWeb(() -> AppInfo.showAppWebView("Help", "https://help.test/"));
        WebView view = web.findViewById(R.id.webView);
        ProgressBar progress = web.findViewById(R.id.progressBar);

        // At 100 the bar is gone; at 40 it shows again with progress 40.
        webOf(web).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, progress.getVisibility());
        webOf(web).getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());

        web.findViewById(R.id.btn_back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void linksAreRoutedByScheme() throws Exception {
        RummyCastleWebActivity web = openWeb(() -> AppInfo.showAppWebViewByCallResult("Pay", "https://pay.test/", 9));
        WebView view = web.findViewById(R.id.webView);

        // false means the WebView handles the link itself, so http links load in place.
        assertFalse(webOf(web).getWebViewClient().shouldOverrideUrlLoading(view, "http://pay.test/next"));
        assertEquals("http://pay.test/next", webOf(web).getLastLoadedUrl());
        // A non-http scheme returns true and goes to another app through ACTION_VIEW, and the web
        // screen stays open.
        assertTrue(webOf(web).getWebViewClient().shouldOverrideUrlLoading(view, "upi://pay?pa=x"));
        Intent outside = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("upi://pay?pa=x"), outside.getData());
        assertFalse(web.isFinishing());

        webOf(web).getWebViewClient().shouldOverrideUrlLoading(view, "india_objc://paid");
        assertEquals(Arrays.asList("call 9 india_objc://paid"), Cocos2dxLuaJavaBridge.calls);
        assertTrue(web.isFinishing());

        // Opened without a Lua id, the same kind of link only closes the screen, and the call
        // count stays at 1.
        RummyCastleWebActivity noListener = openWeb(() -> AppInfo.showAppWebView("Help", "https://help.test/"));
        webOf(noListener).getWebViewClient().shouldOverrideUrlLoading(view, "india_objc://done");
        assertEquals(1, Cocos2dxLuaJavaBridge.calls.size());
        assertTrue(noListener.isFinishing());
    }

    @Test
    public void sslErrorDialogProceedsOnlyOnContinue() throws Exception {
        RummyCastleWebActivity web = openWeb(() -> AppInfo.showAppWebView("Help", "https://help.test/"));
        WebView view = web.findViewById(R.id.webView);
        // There are three error handlers, each with its own dialog, one for each way out:
        // continue, cancel and the back key.
        SslErrorHandler[] handlers = new SslErrorHandler[3];
        AlertDialog[] dialogs = new AlertDialog[3];
        for (int i = 0; i < 3; i++) {
            handlers[i] = Shadow.newInstanceOf(SslErrorHandler.class);
            webOf(web).getWebViewClient().onReceivedSslError(view, handlers[i], null);
            // Reading the latest dialog right after each error pairs every handler with its own
            // dialog.
            dialogs[i] = ShadowAlertDialog.getLatestAlertDialog();
        }

        dialogs[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialogs[1].getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        dialogs[2].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling the main looper runs any work the clicks and the key press queued, before the
        // checks below.
        ShadowLooper.idleMainLooper();

        ShadowSslErrorHandler proceeded = Shadow.extract(handlers[0]);
        // Only the continue button proceeds. Cancel and the back key both cancel, and the back key
        // also dismisses its dialog.
        assertTrue(proceeded.wasProceedCalled());
        assertFalse(proceeded.wasCancelCalled());
        for (int i = 1; i < 3; i++) {
            ShadowSslErrorHandler cancelled = Shadow.extract(handlers[i]);
            assertTrue(cancelled.wasCancelCalled());
            assertFalse(cancelled.wasProceedCalled());
        }
        assertFalse(dialogs[2].isShowing());
    }

    @Test
    public void fileChooserHandsThePickToThePage() throws Exception {
        RummyCastleWebActivity web = openWeb(() -> AppInfo.showAppWebView("Help", "https://help.test/"));
        Uri[][] received = new Uri[2][];
        for (int i = 0; i < 2; i++) {
            final int call = i;
            // Each callback writes into its own slot of received, so the array shows which
            // callback was answered.
            ValueCallback<Uri[]> callback = value -> received[call] = value;
            webOf(web).getWebChromeClient().onShowFileChooser(null, callback, null);
            // Each chooser opens a picker for a result with request code 2.
            assertEquals(2, shadowOf(web).getNextStartedActivityForResult().requestCode);
        }
        // One result after two requests goes to the latest callback, and the first callback is
        // left with nothing.
        web.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://images/1")));

        assertNull(received[0]);
        assertArrayEquals(new Uri[]{Uri.parse("content://images/1")}, received[1]);
        webOf(web).getWebChromeClient().onShowFileChooser(null, value -> received[0] = value, null);
        // A cancelled pick still answers the waiting callback, with an empty array rather than
        // null.
        web.onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertEquals(0, received[0].length);
    }

    @Test
    public void jsBridgeSharesAndExits() throws Exception {
        RummyCastleWebActivity web = openWeb(() -> AppInfo.showAppWebView("Help", "https://help.test/"));
        Object share = webOf(web).getJavascriptInterface("share");
        // shareWeb takes five strings, the last being a JSON array of extra file paths.
        Method shareWeb = share.getClass().getMethod("shareWeb", String.class, String.class, String.class, String.class, String.class);
        // setAccessible lets reflection invoke the method even if the interface's class is not
        // public.
        shareWeb.setAccessible(true);
        File first = file(web, "first.png");
        File second = file(web, "second.png");
        String missing = new File(web.getCacheDir(), "missing.png").getPath();
        WebView view = web.findViewById(R.id.webView);

        webOf(web).getWebViewClient().onPageStarted(view, "http://other.test/", null);
        assertEquals(1, shareWeb.invoke(share, "", "hi", first.getPath(), "", ""));
        assertTrue(shadowOf(web).getNextStartedActivity() == null);

        webOf(web).getWebViewClient().onPageStarted(view, "https://help.test/offers", null);
        // At a page under the opened host but with the target not installed, shareWeb also returns
        // 1 and shares nothing.
        assertEquals(1, shareWeb.invoke(share, "com.example.chat", "hi", first.getPath(), "", "[]"));
        assertTrue(shadowOf(web).getNextStartedActivity() == null);

        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        shadowOf(web.getPackageManager()).installPackage(chat);
        // With the target installed, two files present and one missing, the result is 0 and an
        // ACTION_SEND_MULTIPLE to that package. The streams hold only the existing files, main
        // file first.
        assertEquals(0, shareWeb.invoke(share, "com.example.chat", "hi", first.getPath(), "",
                "[\"" + second.getPath() + "\",\"" + missing + "\"]"));
        Intent direct = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, direct.getAction());
        assertEquals("com.example.chat", direct.getPackage());
        assertEquals("hi", direct.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(new ArrayList<>(Arrays.asList(Uri.fromFile(first), Uri.fromFile(second))),
                direct.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // No target and no file give 0 and a chooser titled "Share App", with the text inside.
        assertEquals(0, shareWeb.invoke(share, "", "hi", "", "", ""));
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share App", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("hi", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The bridge's exit method closes the web activity from page script.
        Method exit = share.getClass().getMethod("exit");
        exit.setAccessible(true);
        exit.invoke(share);
        assertTrue(web.isFinishing());
    }

    static File file(Activity activity, String name) throws Exception {
        // One byte is enough for the file to exist and be non-empty.
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        return file;
    }
}
