/*
 * The tool settings screen. initData loads three on/off preferences, the cache size and the step
 * target into the views, and the handlers write changes back to shared preferences. The step
 * target is edited in MovingTargetDialog, which stores the value itself; its confirm callback
 * re-reads it to refresh the label. Logout asks for confirmation and then replaces the content
 * with LogOutFragment. The notification-step switch also pushes its state to an app-wide LiveData.
 */
package com.bramelix.qcjb.tool.ui.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.garrilix.common.app.AppKT;
import com.garrilix.common.app.AppManager;
import com.garrilix.common.utils.CacheUtils;
import com.garrilix.common.utils.ToastUtils;
import com.garrilix.mvvm.base.BaseDbFragment;
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.bramelix.qcjb.R;
import com.bramelix.qcjb.databinding.FragmentToolSettingBinding;
import com.bramelix.qcjb.tool.dialog.MovingTargetDialog;
import com.bramelix.qcjb.tool.viewmodel.UserMeSettingModel;

import unnamed.ActivityInsetsHelper;
import unnamed.ConfirmListener;
import unnamed.ImmersiveBarHelper;
import unnamed.SpUtils;

/**
 * 辅助工具设置
 */
public class ToolSettingFragment extends BaseDbFragment<UserMeSettingModel, FragmentToolSettingBinding> {


    @Override
    public void initData() {
        super.initData();
        // All three flags default to true if they were never saved.
        mDatabind.secondIconImage.setSelected(SpUtils.instance.getBoolean("消息通知", true));
        mDatabind.secondSwitch.setChecked(SpUtils.instance.getBoolean("显示通知栏步数", true));
        mDatabind.firstSwitch.setChecked(SpUtils.instance.getBoolean("手机计步", true));
        // Reading the cache size can throw; the exception is printed and the label stays as the
        // layout set it.
        try {
            mDatabind.firstTextView.setText(CacheUtils.getTotalCacheSize(mActivity) + "MB");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The key and the default of 6000 match MovingTargetDialog, so the label and the dialog
        // agree before any value is stored.
        mDatabind.secondTextView.setText(SpUtils.instance.getInt("KEY_DAY_TARGET_STEP", 6000) + "步");
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_tool_setting;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mDatabind.setViewModel(mViewModel);
        mDatabind.setFragment(this);
        // The status bar insets are applied first, then the status bar height as top padding on
        // the frame container, then the navigation bar insets.
        ActivityInsetsHelper.applyStatusBarInsets(mActivity);
        ImmersiveBarHelper.instance.applyTopInset(mDatabind.frameContainer, ActivityInsetsHelper.getStatusBarHeight(mActivity));
        ActivityInsetsHelper.applyNavigationInsets(mActivity);
    }

    /**
     * 手机计步
     */
    public void onPhoneStepChanged() {
        // The switch's current checked state is copied into the preference.
        if (mDatabind.firstSwitch.isChecked()) {
            SpUtils.instance.putBoolean("手机计步", true);
        } else {
            SpUtils.instance.putBoolean("手机计步", false);
        }
    }

    /**
     * 清除缓存
     */
    public void onClearCacheClick() {
        try {
            // The size is read again after clearing instead of being assumed zero; if clearing
            // throws, the toast and the new label are skipped.
            CacheUtils.clearAllCache(mActivity);
            ToastUtils.showToast("清除成功");
            mDatabind.firstTextView.setText(CacheUtils.getTotalCacheSize(mActivity) + "MB");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息通知
     */
    public void onMessageToggle() {
        // The icon's selected state holds the setting: selected true stores false and deselects
        // it, and the reverse stores true.
        if (!mDatabind.secondIconImage.isSelected()) {
            SpUtils.instance.putBoolean("消息通知", true);
            mDatabind.secondIconImage.setSelected(true);
        } else {
            SpUtils.instance.putBoolean("消息通知", false);
            mDatabind.secondIconImage.setSelected(false);
        }
    }

    /**
     * 注销登录
     */
    public void onLogoutClick() {
        // Only confirm runs logOut. The cancel listener is null, false keeps the cancel button
        // shown, and the dialog uses a custom layout.
        new XPopup.Builder(mActivity)
                .asConfirm("确定注销账号吗？",
                        "注销后，将删除清空您账号内所有\n相关数据，无法再次恢复，请您谨慎操作",
                        "",
                        "",
                        () -> {
                            logOut();
                        },
                        null,
                        false,
                        R.layout.dialog_log_out_tips1).show();
    }

    /**
     * 切换fragment
     */
    private void logOut() {
        BaseReplaceFragmentActivity.Companion.replaceFragment(new LogOutFragment(), mActivity);
    }

    /**
     * This finishes every activity that AppManager tracks; it has no caller in these files.
     */
    public void clearUserSession() {
        AppManager.getInstance().finishAllActivities();
    }

    /**
     * 步数目标
     */
    public void onTargetClick() {
        showMovingTargetDialog();
    }

    /**
     * 展示步数目标dialog
     */
    private void showMovingTargetDialog() {
        XPopup.Builder builder = new XPopup.Builder(getContext());
        BasePopupView view = new MovingTargetDialog(mActivity, new ConfirmListener() {
            @Override
            public void onConfirm() {
                // The dialog has already stored the target, so it is read back here; the label
                // changes only on confirm.
                mDatabind.secondTextView.setText(SpUtils.instance.getInt("KEY_DAY_TARGET_STEP", 6000) + "步");
            }

            @Override
            public void onCancel() {

            }
        });
        builder.asCustom(view);
        view.show();
    }

    public void onPlaceholderClick() {
    }

    public void onBackClick() {
        mActivity.finish();
    }


    public void onStepBarSwitchChanged() {
        if (mDatabind.secondSwitch.isChecked()) {
            SpUtils.instance.putBoolean("显示通知栏步数", true);
        } else {
            SpUtils.instance.putBoolean("显示通知栏步数", false);
        }
        // The checked state is also sent to observers of the app-wide LiveData; setValue must run
        // on the main thread.
        AppKT.Companion.getNotifyStepLiveData().setValue(mDatabind.secondSwitch.isChecked());
    }
}
