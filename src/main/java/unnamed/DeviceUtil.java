/*
 * Gathers device facts for diagnostics: total and available memory, free space on the data and
 * external volumes, network state, a device identifier and a root check. Costly lookups are cached
 * in static fields. getTotalMemory fills totalMemory, lowMemoryThreshold and memoryClass in one
 * pass, isDeviceRooted keeps its first verdict, and getAndroidId keeps the first non-empty ID.
 * getDeviceId builds on getAndroidId, and the storage queries turn any failure into 0.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.UUID;

public class DeviceUtil {
    private static final String TAG = "Papm.DeviceUtil";
    /**
     * Filled only by getTotalMemory, together with totalMemory and memoryClass.
     */
    private static long lowMemoryThreshold = 0L;

    /**
     * 0 means not yet read. It also stays 0 below Jelly Bean, so on those devices every call
     * queries again.
     */
    private static long totalMemory = 0L;
    /**
     * The app's heap limit in megabytes, or the ActivityManager memory class when the runtime
     * reports no limit.
     */
    private static int memoryClass;
    /**
     * A boxed Boolean so that null can mean the checks have not run yet.
     */
    private static Boolean isRooted = null;

    /**
     * A "test-keys" tag in Build.TAGS marks a build signed with test keys rather than release
     * keys, and it counts as one root signal.
     */
    public static boolean isTestKeysBuild(){
        String BUILD_TAGS = Build.TAGS;
        return (BUILD_TAGS != null && BUILD_TAGS.contains("test-keys"));
    }

    public static long getTotalMemory(Context context) {
        if (0 != totalMemory) {
            return totalMemory;
        }
        long start = System.currentTimeMillis();
        // MemoryInfo.totalMem only exists from Jelly Bean on, so older devices skip the lookup and
        // get 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(info);
            totalMemory = info.totalMem;
            lowMemoryThreshold = info.threshold;

            long appMaxMem = Runtime.getRuntime().maxMemory();
            // maxMemory returns Long.MAX_VALUE when the heap has no limit. In that case the memory
            // class is used; otherwise the bytes are converted, e.g. 268435456 / 1048576 = 256.
            if (appMaxMem == Long.MAX_VALUE) {
                memoryClass = am.getMemoryClass();
            } else {
                memoryClass = (int) (appMaxMem / (1024 * 1024));
            }
            LogUtil.i(TAG, "getTotalMemory cost:" + (System.currentTimeMillis() - start) + ", total_mem:" + totalMemory + ", LowMemoryThresold:" + lowMemoryThreshold + ", Memory Class:" + memoryClass);
        }
        return totalMemory;
    }

    public static String getDeviceId(Context c) {
        String androidId = getAndroidId(c);
        if (TextUtils.isEmpty(androidId)) {
            // Without an Android ID, a random UUID with its dashes removed is returned (32 hex
            // characters). It is not stored, so each call yields a different value.
            return UUID.randomUUID().toString().replaceAll("-", "");
        } else {
            return androidId;
        }
    }

    public static long getDataAvailableSpace() {
        try {
            File root = Environment.getDataDirectory();
            StatFs sf = new StatFs(root.getPath());
            // The cast to long happens before the multiply, so large volumes do not overflow int;
            // e.g. 4096 × 3,000,000 blocks = 12,288,000,000 bytes.
            return (long) sf.getBlockSize() * sf.getAvailableBlocks();
        } catch (Throwable e) {
            // 0 covers both a full volume and any failure, including Errors, because Throwable is
            // caught.
            return 0;
        }
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected(Context ctx) {
        // A null context, a missing ConnectivityManager or no active network all yield false.
        if (ctx == null) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isConnected();
        }

        return false;
    }


    public static long getAvailMemory(Context context) {
        // Not cached: availMem changes over time, so each call reads it fresh. Below Jelly Bean
        // the result is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(info);
            return info.availMem;
        } else {
            return 0;
        }
    }


    public static boolean isDeviceRooted() {
        if (isRooted == null) {
            // The checks are ordered cheapest first. The || stops at the first true, so the su
            // process is spawned only when the tag and file checks both fail.
            isRooted = isTestKeysBuild() || isSuFilePresent() || isWhichSuPresent();
        }
        return isRooted;
    }

    public static long getExternalAvailableSpace() {
        try {
            File root = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(root.getPath());
            return (long) sf.getBlockSize() * sf.getAvailableBlocks();
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * The first non-empty ID from Settings.Secure; an empty result is never stored.
     */
    private static String androidId;

    public static boolean isSuFilePresent() {
        String[] paths = {
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su"
        };
        boolean found = false;
        for (String path : paths) {
            // The loop stops at the first path that exists.
            if (new File(path).exists()) {
                found = true;
                break;
            }
        }
        return found;
    }

    private static boolean isWhichSuPresent() {
        boolean isPresent;
        Process process = null;
        try {
            // Any line of output from "which su" counts as found. If exec fails, for example
            // because the binary is absent, the result is false.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            isPresent = in.readLine() != null;
        } catch (Throwable t) {
            isPresent = false;
        } finally {
            if (process != null) {
                // Done in finally so the child process is ended even when reading throws.
                process.destroy();
            }
        }
        return isPresent;
    }


    public static String getAndroidId(Context ctx) {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        String androidIdValue = "";
        try {
            androidIdValue = Settings.Secure.getString(ctx.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }

        if (!TextUtils.isEmpty(androidIdValue)) {
            androidId = androidIdValue;
            return androidId;
        }

        try {
            // A second, identical query is made once, in case the first threw or returned empty.
            androidIdValue = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }

        if (!TextUtils.isEmpty(androidIdValue)) {
            androidId = androidIdValue;
            return androidId;
        }

        // Nothing is cached here, so the next call queries Settings.Secure again.
        return "";
    }
}
