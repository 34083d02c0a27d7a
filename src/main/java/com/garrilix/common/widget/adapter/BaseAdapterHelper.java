/*
 * ViewHolder for CommonAdapter that looks up child views by id with findViewById on every call,
 * without caching them.
 */
package com.garrilix.common.widget.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseAdapterHelper extends RecyclerView.ViewHolder {
    public BaseAdapterHelper(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        return itemView.findViewById(viewId);
    }
}
