/*
 * Measures and clears the app's internal and external cache directories by walking their file
 * trees recursively. Sizes are summed in bytes.
 */
package com.garrilix.common.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/** 应用缓存（内部与外部缓存目录）的大小与清除 */
public class CacheUtils {

    /** 缓存大小，单位 MB，两位小数 */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        // Bytes become MB by dividing by 1024 twice, so 3,145,728 bytes formats as 3.00. Locale.US
        // keeps the decimal separator a dot.
        return String.format(Locale.US, "%.2f", size / 1024f / 1024f);
    }

    public static void clearAllCache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) size += sizeOf(child);
        return size;
    }

    private static void deleteChildren(File dir) {
        // A null or unlistable directory ends that branch. Each child's contents are removed first
        // so the child itself can then be deleted, while the root directory stays.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            deleteChildren(child);
            child.delete();
        }
    }
}
