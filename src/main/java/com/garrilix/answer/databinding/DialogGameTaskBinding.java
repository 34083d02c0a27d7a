/*
 * Binds the game task dialog: two tabs, a swipe-refresh list and an empty-state label. setType and
 * setResponse store state and call changed(), and bind() derives tab selection from type and the
 * empty label's visibility from the response status. Tab clicks only notify the
 * TaskTabClickHandler and do not change type themselves. The view model is only held for the
 * owner.
 */
package com.garrilix.answer.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrilix.answer.R;
import com.garrilix.answer.mvvm.ui.dialog.GameTaskDialog;
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel;
import com.garrilix.common.bean.qcjb.GameTaskBean;
import com.garrilix.common.network.NetworkResponse;
import com.garrilix.common.network.Status;

public class DialogGameTaskBinding extends AnswerBinding {
    public final SwipeRefreshLayout swipeRefresh;
    public final RecyclerView recyclerView;
    private final TextView tvTab1;
    private final TextView tvTab2;
    private final TextView tvEmpty;
    /**
     * 1 selects tab one and 2 selects tab two; any other value leaves both unselected.
     */
    private int type;
    private AnswerHomeViewModel viewModel;
    private GameTaskDialog.TaskTabClickHandler click;
    private NetworkResponse<GameTaskBean.Result> response;

    public DialogGameTaskBinding(DataBindingComponent component, View root) {
        super(component, root);
        swipeRefresh = root.findViewById(R.id.swipeRefresh);
        recyclerView = root.findViewById(R.id.recyclerView);
        tvTab1 = root.findViewById(R.id.tvTab1);
        tvTab2 = root.findViewById(R.id.tvTab2);
        tvEmpty = root.findViewById(R.id.tvEmpty);
        click(tvTab1, () -> {
            if (click != null) click.onTab1Click();
        });
        click(tvTab2, () -> {
            if (click != null) click.onTab2Click();
        });
        init(root);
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

    /**
     * There is no changed() call here because bind() does not read the view model.
     */
    public void setViewModel(AnswerHomeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public GameTaskDialog.TaskTabClickHandler getClick() {
        return click;
    }

    public void setClick(GameTaskDialog.TaskTabClickHandler click) {
        this.click = click;
    }

    public NetworkResponse<GameTaskBean.Result> getResponse() {
        return response;
    }

    public void setResponse(NetworkResponse<GameTaskBean.Result> response) {
        this.response = response;
        changed();
    }

    @Override
    protected void bind() {
        // With type 1, tvTab1 is selected and tvTab2 is not; type 0 clears both.
        tvTab1.setSelected(type == 1);
        tvTab2.setSelected(type == 2);
        // A null response hides the label. Only EMPTY and ERROR show it, so any other status hides
        // it again on the next bind.
        boolean none = response != null && (response.getStatus() == Status.EMPTY || response.getStatus() == Status.ERROR);
        tvEmpty.setVisibility(none ? View.VISIBLE : View.GONE);
    }
}
