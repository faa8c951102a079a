package com.pritatra.easylife.ui.brand.train;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pritatra.easylife.R;

/**
 * One labelled row of the training screen. The label is fixed in the layout; the value on the
 * right is set here.
 */
public final class TrainPanel {

    private View rowView;
    private TextView subtitleView;

    public TrainPanel(Activity activity, int rowId) {
        rowView = activity.findViewById(rowId);
        subtitleView = (TextView) rowView.findViewById(R.id.TextView_Subtitle);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    public void setVisibility(int visibility) {
        rowView.setVisibility(visibility);
    }

    public void setClickListener(View.OnClickListener listener) {
        rowView.setOnClickListener(listener);
    }
}
