/*
 * Binds one withdraw task row: setItem stores a rule and calls changed(), and bind() writes its
 * amount and title. The progress bar and the stv_status_btn button are exposed so they can be set
 * directly from outside.
 */
package com.garrilix.answer.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.garrilix.answer.R;
import com.garrilix.common.bean.qcjb.AnswerWithdrawBean;
import com.hjq.shape.view.ShapeTextView;

public class ItemWithdrawTaskBinding extends AnswerBinding {
    public final ProgressBar progressBar;
    public final ShapeTextView button;
    private final TextView tvMoney;
    private final TextView tvTitle;
    private AnswerWithdrawBean.Result.Rule_list item;

    public ItemWithdrawTaskBinding(DataBindingComponent component, View root) {
        super(component, root);
        progressBar = root.findViewById(R.id.progressBar);
        button = root.findViewById(R.id.stv_status_btn);
        tvMoney = root.findViewById(R.id.tvMoney);
        tvTitle = root.findViewById(R.id.tvTitle);
        init(root);
    }

    public AnswerWithdrawBean.Result.Rule_list getItem() {
        return item;
    }

    public void setItem(AnswerWithdrawBean.Result.Rule_list item) {
        this.item = item;
        changed();
    }

    @Override
    protected void bind() {
        // A null item returns before touching the views, so the row keeps whatever text it showed
        // before.
        if (item == null) return;
        // The yuan suffix is added by plain concatenation, so money 5 gives "5元".
        tvMoney.setText(item.money + "元");
        tvTitle.setText(item.title);
    }
}
