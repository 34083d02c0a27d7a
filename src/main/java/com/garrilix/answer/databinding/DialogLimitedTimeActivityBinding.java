/*
 * Binds the limited-time activity dialog: it exposes the animated image, the banner image and a
 * ViewFlipper, and routes three clicks to a DialogClickHandler set later.
 */
package com.garrilix.answer.databinding;

import android.view.View;
import android.widget.ViewFlipper;

import androidx.databinding.DataBindingComponent;

import com.garrilix.answer.R;
import com.garrilix.answer.mvvm.ui.dialog.LimitedActivityDialog;

public class DialogLimitedTimeActivityBinding extends AnswerBinding {
    public final View imgAnim;
    public final View imgLimited;
    public final ViewFlipper flipper;
    private LimitedActivityDialog.DialogClickHandler clickHandler;

    public DialogLimitedTimeActivityBinding(DataBindingComponent component, View root) {
        super(component, root);
        imgAnim = root.findViewById(R.id.imgAnim);
        imgLimited = root.findViewById(R.id.imgLimited);
        flipper = root.findViewById(R.id.flipper);
        // The animated image maps to onPlayClick, the close icon to onCloseClick and the rule text
        // (tvRule) to onSkipClick. Each lambda checks the handler at click time, so clicks before
        // setClickHandler are ignored.
        click(imgAnim, () -> {
            if (clickHandler != null) clickHandler.onPlayClick();
        });
        click(root.findViewById(R.id.ivClose), () -> {
            if (clickHandler != null) clickHandler.onCloseClick();
        });
        click(root.findViewById(R.id.tvRule), () -> {
            if (clickHandler != null) clickHandler.onSkipClick();
        });
        init(root);
    }

    public void setClickHandler(LimitedActivityDialog.DialogClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }
}
