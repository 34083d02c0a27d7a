/*
 * Adds no fields or behaviour: the constructor defers to ItemRollingInfoBinding, which runs init
 * and the nickname-plus-content bind, so this layout's root must also be a TextView.
 */
package com.garrilix.answer.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.garrilix.answer.R;

/** 限时活动弹窗里的播报条：与首页的播报条同样绑定，布局不同 */
public class ItemRollingInfoDialogBinding extends ItemRollingInfoBinding {
    public ItemRollingInfoDialogBinding(DataBindingComponent component, View root) {
        super(component, root);
    }

    /**
     * This static method hides the parent's inflate; it does not override it, so
     * ItemRollingInfoBinding.inflate still inflates the other row layout.
     */
    public static ItemRollingInfoDialogBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.item_rolling_info_dialog, null, false);
    }
}
