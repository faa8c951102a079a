package com.pritatra.easylife.ui.brand.train;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.train.TrainInfo;

/**
 * Sign-in check of a training for its team: whether sign-in is open, and how many students have
 * signed in and how many have not.
 */
public final class CheckPanel {

    private View panelView;
    private TextView statusView;
    private TextView countView;

    public CheckPanel(Activity activity) {
        panelView = activity.findViewById(R.id.LinearLayout_Check);
        statusView = (TextView) panelView.findViewById(R.id.TextView_Check_Status);
        countView = (TextView) panelView.findViewById(R.id.TextView_Check_Count);
    }

    public void setInfo(TrainInfo trainInfo) {
        if (trainInfo.getIsSignIn() == 1) {
            statusView.setText("签到中");
        } else {
            statusView.setText("未开放签到");
        }
        int unsigned = trainInfo.getTotalNumber() - trainInfo.getSignNumber();
        countView.setText("已签到" + trainInfo.getSignNumber() + "人，未签到" + unsigned + "人");
    }

    public void setVisibility(int visibility) {
        panelView.setVisibility(visibility);
    }
}
