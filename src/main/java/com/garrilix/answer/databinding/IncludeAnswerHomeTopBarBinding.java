/*
 * Exposes the home top bar's views as public fields, such as lives, withdraw limit, next-life
 * time, the voice icon and the background-switch icon. It wires no clicks and binds no data, so
 * every update comes from outside this class.
 */
package com.garrilix.answer.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.garrilix.answer.R;

public class IncludeAnswerHomeTopBarBinding extends AnswerBinding {
    public final TextView tvLives;
    public final TextView tvWithdrawLimit;
    public final TextView tvNextLiveTime;
    public final View llSjjsb;
    public final ImageView ivVoice;
    public final View ivSwitchBg;
    public final TextView stvRule;
    public final TextView toTxIv;
    public final ImageView ivLifeTarget;
    public final ImageView ivCoinTarget;

    public IncludeAnswerHomeTopBarBinding(DataBindingComponent component, View root) {
        super(component, root);
        // The root is the included view that FramentAnswerHomeBinding passes in, so these ids are
        // searched only inside the top bar.
        tvLives = root.findViewById(R.id.tvLives);
        tvWithdrawLimit = root.findViewById(R.id.tvWithdrawLimit);
        tvNextLiveTime = root.findViewById(R.id.tvNextLiveTime);
        llSjjsb = root.findViewById(R.id.llSjjsb);
        ivVoice = root.findViewById(R.id.ivVoice);
        ivSwitchBg = root.findViewById(R.id.ivSwitchBg);
        stvRule = root.findViewById(R.id.stvRule);
        toTxIv = root.findViewById(R.id.toTxIv);
        ivLifeTarget = root.findViewById(R.id.ivLifeTarget);
        ivCoinTarget = root.findViewById(R.id.ivCoinTarget);
        init(root);
    }
}
