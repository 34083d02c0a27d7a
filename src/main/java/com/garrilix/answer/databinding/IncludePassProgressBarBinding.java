/*
 * Exposes the pass-progress include's progress bar and three labels as public fields; it wires no
 * clicks and binds no data, so updates come from outside.
 */
package com.garrilix.answer.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.garrilix.answer.R;

public class IncludePassProgressBarBinding extends AnswerBinding {
    public final ProgressBar progressBar;
    public final TextView tvTimeLeft;
    public final TextView tvCount;
    public final TextView tvCgNum;

    public IncludePassProgressBarBinding(DataBindingComponent component, View root) {
        super(component, root);
        progressBar = root.findViewById(R.id.progressBar);
        tvTimeLeft = root.findViewById(R.id.tvTimeLeft);
        tvCount = root.findViewById(R.id.tvCount);
        tvCgNum = root.findViewById(R.id.tvCgNum);
        init(root);
    }
}
