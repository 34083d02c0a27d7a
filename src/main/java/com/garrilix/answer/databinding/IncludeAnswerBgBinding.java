/*
 * Wraps the included background layout; it looks up no views and only runs init on its root.
 */
package com.garrilix.answer.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class IncludeAnswerBgBinding extends AnswerBinding {
    public IncludeAnswerBgBinding(DataBindingComponent component, View root) {
        super(component, root);
        init(root);
    }
}
