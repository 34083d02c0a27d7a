/*
 * A full-screen popup for picking a daily step target with a bubble seek bar. Each progress change
 * saves the step count and its derived calorie value to shared preferences and shows both values.
 * The close, cancel and confirm buttons all dismiss the popup, but only confirm calls the
 * listener, so the caller can read the stored target again. When the popup opens, the bar is moved
 * to the saved target, which defaults to 6000.
 */
package com.bramelix.qcjb.tool.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.bramelix.qcjb.R;
import com.xw.repo.BubbleSeekBar;

import unnamed.ActivityInsetsHelper;
import unnamed.ConfirmListener;
import unnamed.ImmersiveBarHelper;
import unnamed.SpUtils;

public class MovingTargetDialog extends FullScreenPopupView {
    ConfirmListener listener;

    public MovingTargetDialog(@NonNull Context context, ConfirmListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * The listener is optional. dismiss() runs before the callback.
     */
    private void onConfirmClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dislog_mov_select;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Context context = getContext();
        if (context != null) {
            // The status bar height is added as top inset to the translucent header, and only when
            // a context is available.
            ImmersiveBarHelper.instance.applyTopInset(findViewById(R.id.flTranslucent), ActivityInsetsHelper.getStatusBarHeight(context));
        }
        findViewById(R.id.ivClose).setOnClickListener(view -> onCloseClick(view));
        findViewById(R.id.okbtn2).setOnClickListener(view -> onCancelClick(view));
        findViewById(R.id.okbtn).setOnClickListener(view -> onConfirmClick(view));
        final TextView stepText = findViewById(R.id.textView7);
        final TextView calorieText = findViewById(R.id.textView9);
        BubbleSeekBar seekBar = findViewById(R.id.bubbleSeekbar);
        seekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onProgressChanged(BubbleSeekBar seekBar, int step, float progress, boolean fromUser) {
                // The calorie value comes from the step count and is truncated to an int.
                int calorie = (int) com.today.step.lib.RunUtil.getCalorieByStep(step);
                // The values are stored on every progress change, not only on confirm, so closing
                // or cancelling keeps the last value the bar reached.
                SpUtils.instance.putInt("KEY_DAY_TARGET_STEP", step);
                SpUtils.instance.putInt("KEY_DAY_TARGET_CALORIE", calorie);
                stepText.setText(step + "");
                calorieText.setText(calorie + "");
            }
        });
        // The key and the default of 6000 are the same ones the settings screen uses for its step
        // target label.
        int stepTarget = SpUtils.instance.getInt("KEY_DAY_TARGET_STEP", 6000);
        seekBar.setProgress(stepTarget);
        // The calorie label is computed here in the same way as in the listener, with the result
        // truncated to an int.
        calorieText.setText((int) com.today.step.lib.RunUtil.getCalorieByStep(stepTarget) + "");

    }
}
