/* Stand-in for the ByteDance ad SDK (outside service): a rewarded video that "plays" for a few seconds, then reports its reward. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onRewardVerify(boolean rewardVerify);

        void onAdClose();
    }

    public static final int PLAY_SECONDS = 3;

    /**
     * Takes its listener as an argument and always reports a verified reward after PLAY_SECONDS
     * seconds; the ad SDK gets its listener through setRewardAdInteractionListener instead.
     */
    public void showRewardVideoAd(Activity activity, RewardAdInteractionListener listener) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TextView screen = new TextView(activity);
        screen.setBackgroundColor(Color.BLACK);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        screen.setClickable(true);
        decor.addView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable tick = new Runnable() {
            int left = PLAY_SECONDS;

            @Override
            public void run() {
                if (left > 0) {
                    screen.setText("视频广告 " + left-- + "s");
                    handler.postDelayed(this, 1000);
                    return;
                }
                decor.removeView(screen);
                listener.onRewardVerify(true);
                listener.onAdClose();
            }
        };
        tick.run();
    }
}
