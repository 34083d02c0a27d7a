/*
 * Binds the reward sign-in dialog: it finds the ad container, two recycler views and the sign-in
 * button, then routes the button to claimReward and the close icon to onCancel on a
 * SignInRewardHandler. The handler is read at click time, and a null handler makes both clicks
 * no-ops.
 */
package com.garrilix.answer.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.answer.R;
import com.garrilix.answer.mvvm.ui.dialog.AnswerQYSignInDialog;

public class DialogAnswerQySignInBinding extends AnswerBinding {
    public final FrameLayout adContainer;
    public final RecyclerView aboveRecycler;
    public final RecyclerView belowRecycler;
    public final ImageView signInButton;
    private AnswerQYSignInDialog.SignInRewardHandler handler;

    public DialogAnswerQySignInBinding(DataBindingComponent component, View root) {
        super(component, root);
        adContainer = root.findViewById(R.id.adContainer);
        aboveRecycler = root.findViewById(R.id.aboveRecycler);
        belowRecycler = root.findViewById(R.id.belowRecycler);
        signInButton = root.findViewById(R.id.signInButton);
        click(signInButton, () -> {
            if (handler != null) handler.claimReward();
        });
        click(root.findViewById(R.id.ivClose), () -> {
            if (handler != null) handler.onCancel();
        });
        init(root);
    }

    public AnswerQYSignInDialog.SignInRewardHandler getHandler() {
        return handler;
    }

    /**
     * Replacing the handler redirects later clicks at once, because the lambdas wired in the
     * constructor read this field on every tap.
     */
    public void setHandler(AnswerQYSignInDialog.SignInRewardHandler handler) {
        this.handler = handler;
    }
}
