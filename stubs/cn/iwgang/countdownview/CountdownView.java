/* Stand-in for CountdownView (not served): shows mm:ss counting down to zero on the main thread. */
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

public class CountdownView extends AppCompatTextView {
    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    public interface OnCountdownIntervalListener {
        void onInterval(CountdownView cv, long remainTime);
    }

    private long endAt;
    private long remainTime;
    private long interval;
    private long lastInterval;
    private OnCountdownEndListener endListener;
    private OnCountdownIntervalListener intervalListener;
    private final Runnable tick = this::tick;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        show();
    }

    /** 开始倒计时（毫秒） */
    public void start(long millis) {
        removeCallbacks(tick);
        endAt = SystemClock.uptimeMillis() + millis;
        remainTime = millis;
        lastInterval = remainTime;
        show();
        postDelayed(tick, Math.min(1000, millis));
    }

    /** 停止倒计时，不再回调 */
    public void stop() {
        removeCallbacks(tick);
        remainTime = 0;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        endListener = listener;
    }

    public void setOnCountdownIntervalListener(long interval, OnCountdownIntervalListener listener) {
        this.interval = interval;
        intervalListener = listener;
    }

    private void tick() {
        remainTime = Math.max(0, endAt - SystemClock.uptimeMillis());
        show();
        if (intervalListener != null && interval > 0 && lastInterval - remainTime >= interval) {
            lastInterval = remainTime;
            intervalListener.onInterval(this, remainTime);
        }
        if (remainTime == 0) {
            if (endListener != null) endListener.onEnd(this);
        } else {
            postDelayed(tick, Math.min(1000, remainTime));
        }
    }

    private void show() {
        // Always shows mm:ss with the seconds rounded up, so 61 001 ms remaining reads 01:02; the
        // library's CountdownView picks which of days, hours, minutes, seconds and milliseconds to
        // show from its XML attributes.
        long s = (remainTime + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d", s / 60, s % 60));
    }
}
