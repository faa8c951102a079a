/*
 * Shows the signed-in user's Zhima credit score, taken from the session, in a single text view;
 * the toolbar's back button finishes the screen.
 */
package com.pritatra.easylife.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_zhimafeng)
public class ZhimaFenActivity extends BaseActivity {

    @ViewInject(R.id.TextView_Zhima)
    private TextView zhimaText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The score is read once at creation, so the label does not change while the screen stays
        // open.
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        zhimaText.setText(userInfo.getZhimaCreditScore());
    }
}
