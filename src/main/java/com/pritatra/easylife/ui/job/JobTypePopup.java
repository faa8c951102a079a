/*
 * Drop-down list of order statuses. A tap on an entry maps its view id to a status through two
 * parallel arrays, passes the status to the listener, and then closes the window. The caller
 * builds the popup, calls showTypesForUserType and setListener, then shows it. A tap with no
 * listener set still dismisses the popup.
 */
package com.pritatra.easylife.ui.job;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pritatra.easylife.R;

public final class JobTypePopup extends PopupWindow implements View.OnClickListener {
    /**
     * Index i here and index i in typeValues describe the same entry, and onClick relies on that
     * pairing.
     */
    private static final int[] typeIds = {
            R.id.TextView_All, R.id.TextView_Doing, R.id.TextView_Checking, R.id.TextView_Done,
            R.id.TextView_Close
    };
    // order status for each entry of typeIds
    private static final int[] typeValues = {0, 2, 3, 1, 4};

    private OnTypeSelectListener listener;

    public JobTypePopup(Context context) {
        super(context);

        setTouchable(true);
        setOutsideTouchable(true);

        // Inflated with no parent; the window is then sized to wrap its content.
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_job_type_selector, null);
        setContentView(contentView);
        initViews(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Transparent background, so only the inflated layout's own drawing is seen around the
        // entries.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initViews(View contentView) {
        for (int i = 0; i < typeIds.length; i++) {
            View itemView = contentView.findViewById(typeIds[i]);
            itemView.setOnClickListener(this);
        }
    }

    /**
     * Types 1 and 2 hide index 1, whose status is 2, and show the rest. Type 3 shows all five. Any
     * other type leaves each entry's visibility as it was.
     */
    public void showTypesForUserType(int userType) {
        if (userType == 1 || userType == 2) {
            for (int i = 0; i < typeIds.length; i++) {
                View itemView = getContentView().findViewById(typeIds[i]);
                if (i == 1) {
                    itemView.setVisibility(View.GONE);
                } else {
                    itemView.setVisibility(View.VISIBLE);
                }
            }
        } else if (userType == 3) {
            for (int i = 0; i < typeIds.length; i++) {
                View itemView = getContentView().findViewById(typeIds[i]);
                itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setListener(OnTypeSelectListener l) {
        listener = l;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        for (int i = 0; i < typeIds.length; i++) {
            if (id == typeIds[i]) {
                int orderStatus = typeValues[i];
                if (listener != null) {
                    listener.onTypeSelected(orderStatus);
                }
                break;
            }
        }

        // Runs for every click routed here, whether or not the id matched an entry.
        dismiss();
    }

    public interface OnTypeSelectListener {
        public void onTypeSelected(int type);
    }
}
