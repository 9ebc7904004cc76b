/*
 * Passes the package check straight to AppInfo.isAppAvilible with the same context and name.
 */
package org.cocos2dx.lua;

import android.content.Context;

/** Whether a share target app is installed. */
public class ShareTargetChecker {
    public static boolean isAppInstalled(Context context, String packageName) {
        return AppInfo.isAppAvilible(context, packageName);
    }
}
