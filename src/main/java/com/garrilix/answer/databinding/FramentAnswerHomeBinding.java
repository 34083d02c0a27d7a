/*
 * Binds the answer home screen: it looks up its views, builds child bindings for three included
 * layouts, and routes the rank label click to a RankingClickHandler. setResult stores the home
 * response and calls changed(), and bind() reads its data to show the balance in tvMoney. The
 * owner fills the other fields.
 */
package com.garrilix.answer.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrilix.answer.R;
import com.garrilix.answer.mvvm.ui.fragment.AnswerHomeFragment;
import com.garrilix.common.bean.qcjb.AnswerHomeBean;
import com.garrilix.common.network.NetworkResponse;

public class FramentAnswerHomeBinding extends AnswerBinding {
    public final View flStatusBar;
    public final ViewFlipper vfRollingInfo;
    public final Group gpNoWithdraw;
    public final ImageView ivStartUp;
    public final TextView tvNoticeInfo;
    public final TextView tvThousandsYuanTip;
    public final SwipeRefreshLayout srlRefresh;
    public final ScrollView svContent;
    public final ImageView ivEnergy;
    public final ImageView ivMoney;
    public final TextView tvMoney;
    public final TextView tvRank;
    public final TextView lavTaskLookup;
    public final TextView lavTaskTakeAward;
    public final TextView lavUnWithdraw;
    public final TextView lavTask;
    /**
     * Each include has its own binding built on the included root view, so its views are reached
     * through it, for example includeHomeTopBar.tvLives, not through this class.
     */
    public final IncludeAnswerHomeTopBarBinding includeHomeTopBar;
    public final IncludePassProgressBarBinding includePassProgressBar;
    public final IncludeAnswerBgBinding includeBg;
    private NetworkResponse<AnswerHomeBean.Result> result;
    private AnswerHomeFragment.RankingClickHandler click;

    public FramentAnswerHomeBinding(DataBindingComponent component, View root) {
        super(component, root);
        flStatusBar = root.findViewById(R.id.flStatusBar);
        vfRollingInfo = root.findViewById(R.id.vfRollingInfo);
        gpNoWithdraw = root.findViewById(R.id.gpNoWithdraw);
        ivStartUp = root.findViewById(R.id.ivStartUp);
        tvNoticeInfo = root.findViewById(R.id.tvNoticeInfo);
        tvThousandsYuanTip = root.findViewById(R.id.tvThousandsYuanTip);
        srlRefresh = root.findViewById(R.id.srlRefresh);
        svContent = root.findViewById(R.id.svContent);
        ivEnergy = root.findViewById(R.id.ivEnergy);
        ivMoney = root.findViewById(R.id.ivMoney);
        tvMoney = root.findViewById(R.id.tvMoney);
        tvRank = root.findViewById(R.id.tvRank);
        lavTaskLookup = root.findViewById(R.id.lavTaskLookup);
        lavTaskTakeAward = root.findViewById(R.id.lavTaskTakeAward);
        lavUnWithdraw = root.findViewById(R.id.lavUnWithdraw);
        lavTask = root.findViewById(R.id.lavTask);
        // The three child bindings are constructed, each running its own init on its own root,
        // before init(root) runs for this binding.
        includeHomeTopBar = new IncludeAnswerHomeTopBarBinding(component, root.findViewById(R.id.includeHomeTopBar));
        includePassProgressBar = new IncludePassProgressBarBinding(component, root.findViewById(R.id.includePassProgressBar));
        includeBg = new IncludeAnswerBgBinding(component, root.findViewById(R.id.includeBg));
        // Only tvRank has a listener here. The handler is read at click time, so with a null
        // handler the tap is ignored.
        click(tvRank, () -> {
            if (click != null) click.onRankingClick();
        });
        init(root);
    }

    public NetworkResponse<AnswerHomeBean.Result> getResult() {
        return result;
    }

    public void setResult(NetworkResponse<AnswerHomeBean.Result> result) {
        this.result = result;
        changed();
    }

    public AnswerHomeFragment.RankingClickHandler getClick() {
        return click;
    }

    public void setClick(AnswerHomeFragment.RankingClickHandler click) {
        this.click = click;
    }

    @Override
    protected void bind() {
        // A null response, or a response with null data, skips the update and leaves tvMoney
        // showing its previous text.
        AnswerHomeBean.Result data = result == null ? null : result.getData();
        // The amount is appended to a yuan sign with no formatting, so money 12.5 shows as
        // "¥12.5".
        if (data != null) tvMoney.setText("¥" + data.money);
    }
}
