/*
 * Runs a certification for the logged-in user through a remote API and Alipay. Submitting
 * validates the name and ID number and sends them with the user's servant id. On success it opens
 * Alipay with the returned sub-message and keeps the returned bizNo. When the screen resumes with
 * a bizNo set, it queries the certification result; a pass posts RefreshUserInfoEvent and closes
 * the screen. The activity is registered on EventBus from onCreate to onDestroy, and any
 * RefreshUserInfoEvent it receives, including its own, finishes it.
 */
package com.pritatra.easylife.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.pay.AlipayHelper;
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.account.ZhiMaAuthInfo;
import com.pritatra.easylife.data.entity.account.ZhiMaAuthInfoResponse;
import com.pritatra.easylife.data.event.RefreshUserInfoEvent;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.DialogUtils;
import com.pritatra.easylife.utils.IdCardUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_authe_zhima)
public class AuthZhiMaActivity extends BaseActivity {

    @ViewInject(R.id.LinearLayout_Authed)
    private LinearLayout authedLayout;
    @ViewInject(R.id.LinearLayout_Authing)
    private LinearLayout authingLayout;
    @ViewInject(R.id.TextView_Name)
    private TextView nameView;
    @ViewInject(R.id.TextView_ID)
    private TextView idNumberView;
    
    /**
     * Business number of the certification started from this screen; while it is non-blank, every
     * onResume sends a result query.
     */
    String bizNo;


    @Event({R.id.Button_Submit, R.id.TextView_Auth_Old, R.id.TextView_Skip, R.id.Button_OK})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.Button_Submit:
                String name = nameView.getText().toString();
                if (StringUtils.isBlank(name)) {
                    ToastUtils.showToast(this, "请输入姓名");
                    return;
                }
                String idNumber = idNumberView.getText().toString();
                if (StringUtils.isBlank(idNumber)) {
                    ToastUtils.showToast(this, "请输入身份证号");
                    return;
                }
                // A non-blank number that fails the IdCardUtils format check is rejected here,
                // before any request is sent.
                if (!IdCardUtils.isValidIdCard(idNumber)) {
                    ToastUtils.showToast(this, "请输入正确的身份证号");
                    return;
                }

                // Both callbacks dismiss this progress dialog first, so every outcome closes it
                // before showing a toast.
                final Dialog dialog = DialogUtils.showProgressDialog(this, R.string.submiting_data);
                ApiRequests.zhimaCustomerCertification(UserSession.getInstance().getUserInfo()
                        .getServantId(), name, idNumber, new RequestCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        ZhiMaAuthInfoResponse response = (ZhiMaAuthInfoResponse) object;
                        dialog.dismiss();
                        // Success is checked at two levels: isSuccessfull on the response, then
                        // isSuccess on the result. Each failure shows its own message, from getMsg
                        // or getSubMsg.
                        if (response.isSuccessfull()) {
                            ZhiMaAuthInfo info = response.getResult();
                            if(info.isSuccess()){
                                ToastUtils.showToast(AuthZhiMaActivity.this, R.string.data_submit_success);
                                // On success the sub-message is the value handed to Alipay, and
                                // bizNo is stored so the next onResume, such as when the user
                                // comes back from Alipay, queries the outcome.
                                AlipayHelper.openAlipay(AuthZhiMaActivity.this,info.getSubMsg());
                                bizNo = info.getBizNo();
                            }else{
                                ToastUtils.showToast(AuthZhiMaActivity.this,info.getSubMsg());
                            }

                        } else {
                            ToastUtils.showToast(AuthZhiMaActivity.this,response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(ErrorType error, String msg) {
                        dialog.dismiss();
                        ToastUtils.showToast(AuthZhiMaActivity.this, R.string.network_err_info);
                    }
                });
                break;
            case R.id.TextView_Auth_Old:
                ActivityNavigator.openActivity(this, AuthenticateActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscriber below receives events
        // only during this activity's lifetime.
        EventBus.getDefault().register(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // A hasAuth value of 3 reveals authedLayout and 1 reveals authingLayout; for other values
        // the code changes neither layout.
        if (userInfo.getHasAuth() == 3) {
            authedLayout.setVisibility(View.VISIBLE);
        } else if (userInfo.getHasAuth() == 1) {
            authingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshUserInfo(RefreshUserInfoEvent ev) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A certification was started; query its result
        if(!StringUtils.isBlank(bizNo)){
            // bizNo stays set after a query, so each later resume sends another query until a pass
            // finishes the screen.
            final Dialog dialog = DialogUtils.showProgressDialog(this, R.string.submiting_data);
            ApiRequests.zhimaCustomerCertificationQuery(UserSession.getInstance().getUserInfo()
                    .getServantId(), bizNo, new RequestCallback() {
                @Override
                public void onSuccess(Object object) {
                    ZhiMaAuthInfoResponse response = (ZhiMaAuthInfoResponse) object;
                    dialog.dismiss();
                    if (response.isSuccessfull()) {
                        ZhiMaAuthInfo info = response.getResult();
                        if(info.isSuccess()){
                            ToastUtils.showToast(AuthZhiMaActivity.this, "芝麻认证通过！");
                            // This instance also receives the event through
                            // onEventRefreshUserInfo, which calls finish as well.
                            EventBus.getDefault().post(new RefreshUserInfoEvent());
                            finish();
                        }else{
                            ToastUtils.showToast(AuthZhiMaActivity.this,info.getSubMsg());
                        }

                    } else {
                        ToastUtils.showToast(AuthZhiMaActivity.this,response.getMsg());
                    }
                }

                @Override
                public void onFailure(ErrorType error, String msg) {
                    // A network failure leaves bizNo set, so the query is tried again on the next
                    // resume.
                    dialog.dismiss();
                    ToastUtils.showToast(AuthZhiMaActivity.this, R.string.network_err_info);
                }
            });
        }
    }
}
