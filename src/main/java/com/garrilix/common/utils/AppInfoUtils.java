/*
 * Looks up this app's own package info by its package name and returns versionName. A failed
 * lookup and a null name both give the same blank result.
 */
package com.garrilix.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoUtils {
    /** 版本名，读不到时为空串 */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
