package com.bramelix.qcjb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import java.io.File;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the launcher activity under Robolectric, follows the screens it opens, prints the visible texts and writes a screenshot.
 * Not a test (name doesn't match surefire's includes); run it with
 *   mvn -B -q test-compile exec:exec@run-app      (or: mvn -B test -Dtest=AppLauncher)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        MediaHost.install();
        // resolve the MAIN/LAUNCHER activity from the manifest, like a home screen would
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (launch == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in AndroidManifest.xml");
        // the user has allowed the runtime permissions the app asks for, and has walked -Dsteps steps today
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ctx.getPackageManager()
                .getPackageInfo(ctx.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        StepSensor.install();
        StepSensor.walk(Integer.getInteger("steps", 3000));
        Class<? extends Activity> cls =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        try (ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, launch)) {
            Activity activity = c.setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // follow the screens the app opens (splash -> home ...), as Android would
            for (Intent next; (next = awaitNextStarted(activity)) != null; ) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("=== " + activity.getClass().getName() + " started ===");
            for (String t : ScreenUtil.visibleTexts(activity.getWindow().getDecorView())) {
                System.out.println("TEXT: " + t);
            }
            File png = new File(System.getProperty("screenshot", "target/screenshots/launch.png"));
            ScreenUtil.screenshot(activity, png);
            System.out.println("SCREENSHOT: " + png.getAbsolutePath());
        }
    }

    /** the next screen the activity opens, waiting a few seconds for the app's requests */
    private static Intent awaitNextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(10);
        }
        return null;
    }

    public static void main(String[] args) {
        Result r = new JUnitCore().run(AppLauncher.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getMessage());
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
