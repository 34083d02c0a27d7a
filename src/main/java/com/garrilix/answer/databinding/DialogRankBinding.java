/*
 * Binds the ranking dialog: the two tab labels, the top-three views, the rank list and the current
 * user's line. setType, setResponse and setUserRank call changed(), and bind() marks the selected
 * tab, builds the user's rank text and switches to the no-data label on an error. Tab and close
 * clicks go to a RankClickHandler, while a tap on the no-data label calls reloadData on the
 * RankDialog stored by setHandler.
 */
package com.garrilix.answer.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrilix.answer.R;
import com.garrilix.answer.mvvm.ui.customview.FirstThreeView;
import com.garrilix.answer.mvvm.ui.dialog.RankDialog;
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel;
import com.garrilix.common.bean.qcjb.RankBean;
import com.garrilix.common.network.NetworkResponse;
import com.garrilix.common.network.Status;

public class DialogRankBinding extends AnswerBinding {
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView rvRank;
    public final TextView tvMyRank;
    public final Group gpRank;
    public final TextView tvNoData;
    public final FirstThreeView first;
    public final FirstThreeView second;
    public final FirstThreeView third;
    private final TextView tvTabLevel;
    private final TextView tvTabGold;
    private final TextView tvMyName;
    /**
     * This is used only for the reload tap on tvNoData and is separate from clickHandler, so both
     * must be set before every click responds.
     */
    private RankDialog handler;
    /**
     * 0 means the level tab; every other value selects the gold tab.
     */
    private int type;
    private AnswerHomeViewModel viewModel;
    private RankDialog.RankClickHandler clickHandler;
    private NetworkResponse<RankBean.Result> response;
    private RankBean.Result.RankItemBean userRank;

    public DialogRankBinding(DataBindingComponent component, View root) {
        super(component, root);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        rvRank = root.findViewById(R.id.rvRank);
        tvMyRank = root.findViewById(R.id.tvMyRank);
        gpRank = root.findViewById(R.id.gpRank);
        tvNoData = root.findViewById(R.id.tvNoData);
        first = root.findViewById(R.id.first);
        second = root.findViewById(R.id.second);
        third = root.findViewById(R.id.third);
        tvTabLevel = root.findViewById(R.id.tvTabLevel);
        tvTabGold = root.findViewById(R.id.tvTabGold);
        tvMyName = root.findViewById(R.id.tvMyName);
        // The level tab reports onSkipClick and the gold tab reports onPlayClick. Neither lambda
        // changes type, so the tab highlight moves only when the owner calls setType.
        click(tvTabLevel, () -> {
            if (clickHandler != null) clickHandler.onSkipClick();
        });
        click(tvTabGold, () -> {
            if (clickHandler != null) clickHandler.onPlayClick();
        });
        click(root.findViewById(R.id.ivClose), () -> {
            if (clickHandler != null) clickHandler.onCloseClick();
        });
        click(tvNoData, () -> {
            if (handler != null) handler.reloadData();
        });
        init(root);
    }

    public RankDialog getHandler() {
        return handler;
    }

    public void setHandler(RankDialog handler) {
        this.handler = handler;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        changed();
    }

    public AnswerHomeViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(AnswerHomeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public RankDialog.RankClickHandler getClickHandler() {
        return clickHandler;
    }

    public void setClickHandler(RankDialog.RankClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    public NetworkResponse<RankBean.Result> getResponse() {
        return response;
    }

    public void setResponse(NetworkResponse<RankBean.Result> response) {
        this.response = response;
        changed();
    }

    public void setUserRank(RankBean.Result.RankItemBean userRank) {
        this.userRank = userRank;
        changed();
    }

    @Override
    protected void bind() {
        tvTabLevel.setSelected(type == 0);
        tvTabGold.setSelected(type != 0);
        // A null userRank gives an empty string. A null or non-positive rank gives "未上榜 " plus the
        // name, and rank 3 with name abc gives "第3名 abc". The null check comes first, so the
        // unboxing in rank <= 0 never sees null.
        tvMyName.setText(userRank == null ? "" : (userRank.rank == null || userRank.rank <= 0 ? "未上榜 " : "第" + userRank.rank + "名 ") + userRank.uname);
        // Only ERROR hides the rank group and shows the tappable no-data label; other statuses do
        // not change either view here.
        if (response != null && response.getStatus() == Status.ERROR) {
            gpRank.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }
}
