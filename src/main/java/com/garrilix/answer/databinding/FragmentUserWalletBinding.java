/*
 * Binds the user wallet screen by looking up its views, including a title bar wrapped in its own
 * nested binding. It wires no clicks and overrides no bind(). The fragment and response passed in
 * are only stored, and the owner drives the exposed views, such as tvMoney, recyclerView and the
 * withdraw buttons, itself.
 */
package com.garrilix.answer.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrilix.answer.R;
import com.garrilix.answer.mvvm.ui.fragment.UserWalletFragment;
import com.garrilix.common.bean.qcjb.AnswerWithdrawBean;
import com.garrilix.common.network.NetworkResponse;

public class FragmentUserWalletBinding extends AnswerBinding {
    public final TitleBar titleBar;
    public final View flStatusBar;
    public final SwipeRefreshLayout refreshLayout;
    public final TextView tvMoney;
    public final TextView tvTitle;
    public final TextView tvDesc;
    public final View flRules;
    public final TextView tvNoData;
    public final RecyclerView recyclerView;
    public final View ivBack;
    public final View tvWithdrawDetail;
    public final View tvBtnWithdraw;
    private UserWalletFragment fragment;
    private NetworkResponse<AnswerWithdrawBean.Result> response;

    public FragmentUserWalletBinding(DataBindingComponent component, View root) {
        super(component, root);
        // The title bar gets its own binding, built on the titleBar sub-view and sharing the same
        // DataBindingComponent.
        titleBar = new TitleBar(component, root.findViewById(R.id.titleBar));
        flStatusBar = root.findViewById(R.id.flStatusBar);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        tvMoney = root.findViewById(R.id.tvMoney);
        tvTitle = root.findViewById(R.id.tvTitle);
        tvDesc = root.findViewById(R.id.tvDesc);
        flRules = root.findViewById(R.id.flRules);
        tvNoData = root.findViewById(R.id.tvNoData);
        recyclerView = root.findViewById(R.id.recyclerView);
        ivBack = root.findViewById(R.id.ivBack);
        tvWithdrawDetail = root.findViewById(R.id.tvWithdrawDetail);
        tvBtnWithdraw = root.findViewById(R.id.tvBtnWithdraw);
        init(root);
    }

    public void setFragment(UserWalletFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * This setter does not call changed() and no bind() reads the field, so storing a response
     * updates no view by itself.
     */
    public void setResponse(NetworkResponse<AnswerWithdrawBean.Result> response) {
        this.response = response;
    }

    /** 标题栏 */
    public static class TitleBar extends AnswerBinding {
        /**
         * The binding wraps only the title bar sub-view and looks up no children; the constructor
         * just passes both arguments to AnswerBinding.
         */
        public TitleBar(DataBindingComponent component, View root) {
            super(component, root);
        }
    }
}
