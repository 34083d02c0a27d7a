/*
 * Reads and captures what an activity shows. visibleTexts walks the view tree depth-first and
 * collects non-empty TextView texts. screenshot lays out the decor view at display size when it
 * has no size yet, draws it into a bitmap and writes a PNG.
 */
package com.bramelix.qcjb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Helpers shared by tests and the command-line launcher. */
public final class ScreenUtil {
    private ScreenUtil() {}

    /** Texts of all visible TextViews, in tree order. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An invisible or gone view hides its whole subtree, so none of its children are visited.
        if (v.getVisibility() != View.VISIBLE) return;
        // Subclasses such as Button and EditText also count as TextView.
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Draws the activity's decor view into a bitmap and writes it as PNG (needs @GraphicsMode(NATIVE)). */
    public static Bitmap screenshot(Activity activity, File png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // A window that has never been laid out has width or height 0, which createBitmap rejects.
        // It is measured exactly to the display size and laid out at 0,0 first.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            int w = activity.getResources().getDisplayMetrics().widthPixels;
            int h = activity.getResources().getDisplayMetrics().heightPixels;
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // getAbsoluteFile gives even a bare name such as launch.png a parent directory to create.
        File dir = png.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        try (FileOutputStream fos = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return bmp;
    }
}
