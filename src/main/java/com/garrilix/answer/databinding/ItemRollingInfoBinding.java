/*
 * Binds one rolling broadcast row whose root is itself a TextView: setItem stores a broadcast and
 * calls changed(), and bind() writes the nickname and content into the root.
 */
package com.garrilix.answer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.garrilix.answer.R;
import com.garrilix.common.bean.qcjb.AnswerRollingBean;

public class ItemRollingInfoBinding extends AnswerBinding {
    private AnswerRollingBean.Broadcast item;

    public ItemRollingInfoBinding(DataBindingComponent component, View root) {
        super(component, root);
        init(root);
    }

    public static ItemRollingInfoBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false gives a detached row, so the caller must add
        // getRoot() to a container itself.
        return DataBindingUtil.inflate(inflater, R.layout.item_rolling_info, null, false);
    }

    public AnswerRollingBean.Broadcast getItem() {
        return item;
    }

    public void setItem(AnswerRollingBean.Broadcast item) {
        this.item = item;
        changed();
    }

    /**
     * The root must be a TextView. Nickname abc and content won give "abc won", and a null item
     * clears the text.
     */
    @Override
    protected void bind() {
        ((TextView) getRoot()).setText(item == null ? "" : item.nickname + " " + item.content);
    }
}
