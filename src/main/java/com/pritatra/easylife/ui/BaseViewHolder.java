package com.pritatra.easylife.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base holder for list items inflated without a parent. Adapters call a layout hook after
 * binding; holders that size their items override it.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void adjustItemLayout() {
    }

    public void applyItemSpacing() {
    }
}
