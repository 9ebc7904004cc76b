package com.dravanor.rummycastle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppInfo;
import org.cocos2dx.lua.FileUriHelper;
import org.cocos2dx.lua.GameHolder;
import org.cocos2dx.lua.ShareIntentHelper;
import org.cocos2dx.lua.ShareTargetChecker;
import org.cocos2dx.lua.WindowHelper;
import org.json.JSONArray;

public class RummyCastleWebActivity extends Activity {
    /**
     * Gives the anonymous and inner classes a direct handle on this activity.
     */
    public final RummyCastleWebActivity activityRef = this;
    /**
     * Pending single-URI callback for request code 1; it is answered once and then cleared in
     * onActivityResult.
     */
    public ValueCallback<Uri> filePathCallback;
    /**
     * Set by openFileChooser and answered once for request code 2; null means no picker is
     * waiting.
     */
    public ValueCallback<Uri[]> filePathsCallback;
    /**
     * Written by onPageStarted on the UI thread and read by JsBridge, which the WebView calls on
     * another thread; volatile makes the latest URL visible there.
     */
    private volatile String pageUrl;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri result = null;

        if (intent != null && resultCode == RESULT_OK) {
            result = intent.getData();
        }
        switch(requestCode) {
            case 1:
                if (null == filePathCallback)
                    return;
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
                break;
            case 2:
                if (null == filePathsCallback)
                    return;
                // The WebView always gets an answer, an empty array when nothing was picked,
                // because an unanswered chooser request keeps the page's file input from working
                // again.
                if (result != null) {
                    filePathsCallback.onReceiveValue(new Uri[]{result});
                }
                else {
                    filePathsCallback.onReceiveValue(new Uri[0]);
                }
                filePathsCallback = null;
                break;
            default:
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_webview);
        final ProgressBar progressbar = findViewById(R.id.progressBar);
        Button button = findViewById(R.id.btn_back);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final RelativeLayout layout = findViewById(R.id.rl_bg);
        String color = getIntent().getStringExtra("color");
        // A value such as "#1A1A1A" sets that background; a missing or empty extra keeps the
        // layout's own color.
        if (null != color && color.length() > 0) {
            layout.setBackgroundColor(Color.parseColor(color));
        }
        // A missing "data" extra makes toString throw a NullPointerException and ends onCreate
        // here.
        String strData = getIntent().getStringExtra("data").toString();

        WebView webview = findViewById(R.id.webView);
        //去除滚动条
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        final WebSettings webSettings = webview.getSettings();
        // JavaScript, DOM storage and database storage are switched on for the web page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // loadUrl only queues the load, so the clients set later in this same onCreate still get
        // its callbacks.
        webview.loadUrl(strData);
        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar hides. Any lower value, such as 30 when the next page starts,
                // shows it again and sets its level, so the bar returns on each load.
                if (progress == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    if (progressbar.getVisibility() == View.GONE)
                        progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
            // Returning true claims the request, so the callback must be answered later;
            // openFileChooser stores it and onActivityResult answers it.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                activityRef.openFileChooser(filePathCallback);
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result)
            {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Kept as the current page for the origin check in shareWeb.
                pageUrl = url;
            }
            public void onReceivedSslError(final WebView webView, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activityRef);
                String message = "SSL certificate validation failed";
                builder.setMessage(message);
                builder.setPositiveButton("Continue",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                handler.proceed();
                            }
                        });
                builder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                handler.cancel();
                            }
                        });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_UP){
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    handler.cancel();
                                    dialog.dismiss();
                                    return true;
                            }
                        }
                        return false;
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                if (url.startsWith("http://") || url.startsWith("https://") ) {
                    view.loadUrl(url);
                    return false;
                }else if (url.startsWith("india_objc://")){
                    // A non-zero id means a Lua listener is registered. The full URL goes to it on
                    // the GL thread, where the Cocos2d-x Lua calls run, and the screen closes
                    // whether or not a listener exists.
                    if (AppInfo.GameDataManager_listenWebView_FunId != 0) {
                        GameHolder.activity.runOnGLThread(new Runnable() {
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppInfo.GameDataManager_listenWebView_FunId, url);
                            }
                        });
                    }
                    finish();
                    return false;
                }
                // Other schemes, such as mailto:, go to the system. If no app handles one, the
                // exception is only printed. Returning true keeps the WebView from loading it.
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                return true;
            }
        });
        try{
            TextView textView = findViewById(R.id.webview_title);
            // Inside a try because toString on a missing "title" extra throws; an absent or empty
            // title leaves the layout's default text.
            String title = getIntent().getStringExtra("title").toString();
            if (null != title && title.length() > 0) {
                textView.setText(title);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        // Page scripts see this as window.share, e.g. share.exit() or share.shareWeb(...).
        webview.addJavascriptInterface(new JsBridge(), "share");

        WindowHelper.from(this).apply();
    }

    /**
     * Replaces any stored callback with the new one and opens an images-only picker under request
     * code 2, the code that onActivityResult matches.
     */
    private void openFileChooser(ValueCallback<Uri[]> uploadMsgs) {
        filePathsCallback = uploadMsgs;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");//限制类型为图片
        Intent wrapperIntent = Intent.createChooser(i, "Image Chooser");
        startActivityForResult(wrapperIntent, 2);
    }

    /**
     * Builds a plain-text share with the given text and title. With no target package, no files
     * are attached. With a target, a non-empty JSON array in streams collects extraStream followed
     * by each listed path, all converted by FileUriHelper.toSharePath, and keeps only those whose
     * getFileSize is above zero. For example, with extraStream non-empty and streams
     * ["a.png","b.png"] where b.png is empty, two URIs are attached.
     */
    private void shareContent(String title, String packageName, String text, String extraStream, String streams) {
        ShareIntentHelper.ShareIntentBuilder builder = new ShareIntentHelper.ShareIntentBuilder(this);
        if (TextUtils.isEmpty(title)) {
            title = "Share App";
        }
        if (!TextUtils.isEmpty(packageName)) {
            builder.setType("text/plain");
            builder.setText(text);
            if (!TextUtils.isEmpty(streams)) {
                ArrayList<Uri> arrayList = null;
                try {
                    JSONArray jsonArray = new JSONArray(streams);
                    if (jsonArray.length() > 0) {
                        arrayList = new ArrayList<>();
                        String srcPath = FileUriHelper.toSharePath(this, extraStream);
                        if (FileUriHelper.getFileSize(srcPath) > 0) {
                            arrayList.add(Uri.parse(srcPath));
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            srcPath = FileUriHelper.toSharePath(this, jsonArray.get(i).toString());
                            if (FileUriHelper.getFileSize(srcPath) > 0) {
                                arrayList.add(Uri.parse(srcPath));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If no file was kept or the JSON failed before any path was kept, a non-empty
                // extraStream is attached alone, with no size check.
                if (arrayList != null && arrayList.size() > 0) {
                    builder.setStreams(arrayList);
                } else {
                    if (!TextUtils.isEmpty(extraStream)) {
                        builder.setStream(Uri.parse(FileUriHelper.toSharePath(this, extraStream)));
                    }
                }
            } else {
                if (!TextUtils.isEmpty(extraStream)) {
                    builder.setStream(Uri.parse(FileUriHelper.toSharePath(this, extraStream)));
                }
            }
            builder.setTarget(packageName, null);
            builder.setTitle(title);
            builder.build().share();
        } else {
            builder.setType("text/plain");
            builder.setText(text);
            builder.setTitle(title);
            builder.build().share();
        }
    }

    /**
     * The WebView calls these methods on its own background thread, not on the UI thread.
     */
    private final class JsBridge {
        @JavascriptInterface
        public void exit() {
            activityRef.finish();
        }

        /**
         * Returns 0 once sharing starts and 1 when it refuses. The subject argument becomes the
         * share title.
         */
        @JavascriptInterface
        public int shareWeb(String packageName
                , String text
                , String extraStream
                , String subject
                , String streams) {
            // Only a page from the origin this screen was opened with may share.
            Uri page = Uri.parse(String.valueOf(pageUrl)), opened = Uri.parse(getIntent().getStringExtra("data"));
            // String.valueOf turns a null pageUrl into "null", which parses with no scheme, so
            // calls made before any page has started return 1. A same-scheme page on another host
            // or port also returns 1.
            if (!TextUtils.equals(page.getScheme(), opened.getScheme()) || !TextUtils.equals(page.getAuthority(), opened.getAuthority())) {
                return 1;
            }
            // An empty packageName skips the install check and shares through the general chooser;
            // a named package that is not installed returns 1.
            if (!TextUtils.isEmpty(packageName) && !ShareTargetChecker.isAppInstalled(activityRef, packageName)) {
                return 1;
            }
            shareContent(subject, packageName, text, extraStream, streams);
            return 0;
        }
    }
}
