package com.pritatra.easylife.ui.brand;

import android.os.Bundle;

import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.train.TrainInfo;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.ui.h5.BaseH5Activity;
import com.pritatra.easylife.utils.QueryUtils;

/**
 * 培训详情: the training's web page. The page shares the training through ShareBridge, which it
 * reaches as window.android.
 */
public class TrainDetailActivity extends BaseH5Activity {

    private TrainInfo trainInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        trainInfo = getIntent().getParcelableExtra("train_info");
        if(savedInstanceState != null) {
            trainInfo = savedInstanceState.getParcelable("train_info");
        }

        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // ShareBridge puts its second, third and first arguments into the shared link as servantId,
        // examId and trainId, the same query as this page's.
        webView.addJavascriptInterface(new ShareBridge(this, trainInfo.getTrainId(), userInfo.getServantId(),
                trainInfo.getExamId()), "android");
        String query = QueryUtils.buildQueryString(userInfo.getServantId(), trainInfo.getExamId(), trainInfo.getTrainId());
        showPage("培训详情", "http://m.app-host.example/train/desc?" + query);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("train_info", trainInfo);
    }
}
