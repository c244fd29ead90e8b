/*
 * Static wrappers that pass permission checks, permission requests and rationale queries to the
 * launcher activity, and set the display-cutout mode on window attributes. The callers perform the
 * SDK-version checks.
 */
package com.zalvefen.faner.hygienekey;

import android.view.WindowManager;

/**
 * 处理Android API兼容性
 */
final class AndroidApiHelper {
    static int checkSelfPermission(AndroidLauncher activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    /**
     * The annotation only marks API 28. AndroidLauncher calls this method only on Android P or
     * later, where the field exists.
     */
    @android.annotation.TargetApi(28)
    static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams attributes, int mode) {
        attributes.layoutInDisplayCutoutMode = mode;
    }

    static void requestPermissions(AndroidLauncher activity, String[] strings, int requestCode) {
        activity.requestPermissions(strings, requestCode);
    }

    static boolean shouldShowRequestPermissionRationale(AndroidLauncher launcher, String permission) {
        return launcher.shouldShowRequestPermissionRationale(permission);
    }
}
