/*
 * Handles the avatar pick result. It decodes the chosen image, crops its centre square and writes
 * it as avatar.png under AppInfo's cache path, then tells Lua on the GL thread. The single shared
 * instance needs init with the game activity before results arrive. Any failure along the way,
 * including an image that does not decode, is caught and printed, and Lua is then not called.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Turns an image picked for the avatar into a square PNG in the cache and hands its path to the Lua
 * avatar listener, AppInfo.GameDataManager_listenAvatar_FunId.
 */
public class ImageCrop {
    /** The request code of the avatar image pick. */
    public static final int REQUEST_PICK_AVATAR = 3021;
    private static final ImageCrop instance = new ImageCrop();
    private Cocos2dxActivity activity;

    public static ImageCrop getInstance() {
        return instance;
    }

    public void init(Cocos2dxActivity activity) {
        this.activity = activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, a cancelled pick or a result without a URI end here, and nothing is
        // written.
        if (requestCode != REQUEST_PICK_AVATAR || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            InputStream in = activity.getContentResolver().openInputStream(data.getData());
            Bitmap picked = BitmapFactory.decodeStream(in);
            in.close();
            int size = Math.min(picked.getWidth(), picked.getHeight());
            // The offsets centre the square: a 40x20 image gives size 20, x offset (40-20)/2 = 10
            // and y offset 0.
            Bitmap avatar = Bitmap.createBitmap(picked, (picked.getWidth() - size) / 2, (picked.getHeight() - size) / 2, size, size);
            // The name is the same every time, so each pick overwrites the previous avatar.
            final File file = new File(AppInfo.getCachePath(activity), "avatar.png");
            FileOutputStream out = new FileOutputStream(file);
            avatar.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // An id of 0 means there is no Lua listener, so the file is still written but no one
            // is told.
            if (AppInfo.GameDataManager_listenAvatar_FunId != 0) {
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppInfo.GameDataManager_listenAvatar_FunId, file.getPath());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
