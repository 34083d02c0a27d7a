/*
 * Binds the home sign-in dialog: the constructor looks up its views once, exposes them as public
 * fields, and sends four clicks to a SignClickHandler that is set later through setHandler. Each
 * click lambda reads the handler field when the click fires, so clicks before setHandler, or after
 * setHandler(null), do nothing. No data is bound here; the owner fills the text views and recycler
 * views itself.
 */
package com.garrilix.answer.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.answer.R;
import com.garrilix.answer.mvvm.ui.dialog.AnswerHomeSignInDialog;

public class DialogAnswerHomeSignInBinding extends AnswerBinding {
    public final FrameLayout adContainer;
    public final TextView tvSignBtn;
    public final TextView tvMoney;
    public final TextView tvVideoMoney;
    public final RecyclerView rvFirst;
    public final RecyclerView rvSecond;
    public final View clSignList;
    public final View clSignWay;
    private AnswerHomeSignInDialog.SignClickHandler handler;

    /**
     * The close icon (ivClose) is routed to toggleSignWay and the sign button to toggleSignList.
     * To change which panel a view toggles, edit these lambdas; the layout plays no part in that
     * routing.
     */
    public DialogAnswerHomeSignInBinding(DataBindingComponent component, View root) {
        super(component, root);
        adContainer = root.findViewById(R.id.adContainer);
        tvSignBtn = root.findViewById(R.id.tvSignBtn);
        tvMoney = root.findViewById(R.id.tvMoney);
        tvVideoMoney = root.findViewById(R.id.tvVideoMoney);
        rvFirst = root.findViewById(R.id.rvFirst);
        rvSecond = root.findViewById(R.id.rvSecond);
        clSignList = root.findViewById(R.id.clSignList);
        clSignWay = root.findViewById(R.id.clSignWay);
        click(tvSignBtn, () -> {
            if (handler != null) handler.toggleSignList();
        });
        click(root.findViewById(R.id.ivClose), () -> {
            if (handler != null) handler.toggleSignWay();
        });
        click(root.findViewById(R.id.tvNormalSign), () -> {
            if (handler != null) handler.onNormalSignClick();
        });
        click(root.findViewById(R.id.tvSeniorSign), () -> {
            if (handler != null) handler.onSeniorSignClick();
        });
        init(root);
    }

    public AnswerHomeSignInDialog.SignClickHandler getHandler() {
        return handler;
    }

    /**
     * This only stores the field and does not call changed(), because no bound value depends on
     * the handler. It takes effect on the next click.
     */
    public void setHandler(AnswerHomeSignInDialog.SignClickHandler handler) {
        this.handler = handler;
    }
}
