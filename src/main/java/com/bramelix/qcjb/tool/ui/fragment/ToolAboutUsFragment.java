/*
 * The about screen: it shows the app version and connects public click handlers to web pages or to
 * a revoke dialog. Each page URL is read from shared preferences under a key equal to the page
 * title and opened in WebViewActivity with the title and a fixed task extra. Confirming revoke
 * sets the guide flag, closes every activity that AppManager tracks and navigates to the splash
 * route. Each handler checks mActivity first.
 */
package com.bramelix.qcjb.tool.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.garrilix.common.app.AppManager;
import com.garrilix.common.dialog.RevokeTipsDialog;
import com.garrilix.common.utils.AppInfoUtils;
import com.garrilix.common.webview.WebViewActivity;
import com.garrilix.mvvm.base.BaseDbFragment;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.bramelix.qcjb.R;
import com.bramelix.qcjb.databinding.FragmentAboutUsToolBinding;
import com.bramelix.qcjb.tool.viewmodel.UserMeSettingModel;

import unnamed.ActivityInsetsHelper;
import unnamed.ConfirmListener;
import unnamed.RouterHelper;
import unnamed.SpUtils;

public class ToolAboutUsFragment extends BaseDbFragment<UserMeSettingModel, FragmentAboutUsToolBinding> {


    @Override
    public void createObserver() {
        super.createObserver();


    }

    @Override
    public void initData() {
        super.initData();
        // The version name is shown after a fixed label and a "v" prefix.
        mDatabind.versionText.setText("版本：v" + AppInfoUtils.getVersionName(mActivity));
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_about_us_tool;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // The view model and this fragment are handed to the binding; the public on*Click methods
        // have no other caller in these files.
        mDatabind.setViewModel(mViewModel);
        mDatabind.setFragment(this);
        ActivityInsetsHelper.applyWindowInsets(this.getActivity());
    }


    /**
     * 打开webPage
     */
    private void openWebPage(String url, String titleName) {
        if (mActivity == null) {
            return;
        }
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        Bundle bundle = new Bundle();
        // An empty URL returns before any activity starts. For example, if the "用户协议" key was
        // never saved, getString gives "" and the tap does nothing.
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("Url", url);
        } else {
            return;
        }
        // Every page is opened with the same "Task" extra, whatever its title.
        bundle.putString("Task", "Login");
        bundle.putString("Title", titleName);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showRevokeDialog() {
        // The builder is only used for asCustom; the popup is shown directly through view.show().
        XPopup.Builder builder = new XPopup.Builder(getContext());
        BasePopupView view = new RevokeTipsDialog(mActivity, new ConfirmListener() {
            @Override
            public void onConfirm() {
                try {
                    // The flag is written, every tracked activity is finished, then the splash
                    // route is opened; an exception stops the remaining steps and is only printed.
                    SpUtils.instance.putBoolean("KEY_SHOW_GUIDE", true);
                    AppManager.getInstance().finishAllActivities();
                    RouterHelper.instance.navigate("/library_mvvm/HomeSplashActivity");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        builder.asCustom(view);
        view.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onPrivacyClick() {
        if (mActivity != null) {
            // The same string is the preference key for the URL and the page title.
            openWebPage(SpUtils.instance.getString("隐私政策", ""), "隐私政策");
        }
    }

    public void onPermissionClick() {
        if (mActivity != null) {
            openWebPage(SpUtils.instance.getString("应用权限说明", ""), "应用权限说明");
        }
    }

    public void onThirdSdkClick() {
        if (mActivity != null) {
            openWebPage(SpUtils.instance.getString("第三方SDK列表", ""), "第三方SDK列表");
        }
    }

    public void onUserAgreementClick() {
        if (mActivity != null) {
            openWebPage(SpUtils.instance.getString("用户协议", ""), "用户协议");
        }
    }

    public void onRevokeClick() {
        if (mActivity != null) {
            showRevokeDialog();
        }
    }

    public void onBackClick() {
        if (mActivity != null) {
            // Back finishes the host activity itself.
            mActivity.finish();
        }
    }
}
