/*
 * Shows one trainee's identity-verification details and lets the current user approve or reject
 * them. The TrainStudent parcel from the intent, or from saved state after recreation, supplies
 * the servant id and auth status. The status decides whether the pass/reject buttons are shown.
 * Servant details are then fetched and filled into the name, ID number, failure reason and three
 * image views. A pass or reject click sends an audit request and, on success, posts AuthAuditEvent
 * and closes the screen.
 */
package com.pritatra.easylife.ui.brand;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.account.UserInfoResponse;
import com.pritatra.easylife.data.entity.train.TrainStudent;
import com.pritatra.easylife.data.event.AuthAuditEvent;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.DialogUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_train_auth)
public class TrainAuthActivity extends BaseActivity {

    private TrainStudent trainStudent;

    @ViewInject(R.id.TextView_Reason)
    TextView reasonTextView;
    @ViewInject(R.id.TextView_Name)
    TextView nameTextView;
    @ViewInject(R.id.TextView_ID)
    TextView idTextView;
    @ViewInject(R.id.ImageView_Front)
    ImageView frontImageView;
    @ViewInject(R.id.ImageView_Back)
    ImageView backImageView;
    @ViewInject(R.id.ImageView_Face)
    ImageView faceImageView;
    @ViewInject(R.id.LinearLayout_Pass)
    private LinearLayout passLayout;

    /**
     * Replaced by the fetched servant details when the lookup succeeds; submitAudit uses the
     * session user instead of this field.
     */
    UserInfo userInfo = new UserInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.trainStudent = getIntent().getParcelableExtra("user_info");
        // Saved state takes precedence over the intent, so a recreated screen keeps the same
        // trainee.
        if (savedInstanceState != null) {
            this.trainStudent = savedInstanceState.getParcelable("user_info");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Statuses 2 and 3 hide the audit buttons and any other value shows them; 3 is also the
        // status a successful audit sets locally.
        if (trainStudent.getAuthStatus() != 3 && trainStudent.getAuthStatus() != 2) {
            passLayout.setVisibility(View.VISIBLE);
        } else {
            passLayout.setVisibility(View.GONE);
        }
        // The lookup runs asynchronously; a failure leaves the fields at their layout defaults and
        // shows no message.
        ApiRequests.getServant(trainStudent.getServantId(), new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                UserInfoResponse response = (UserInfoResponse) data;
                if (response.isSuccessfull()) {
                    userInfo = response.getResult();
                    nameTextView.setText(userInfo.getRealName());
                    idTextView.setText(userInfo.getIdCard());
                    reasonTextView.setText(userInfo.getFailReason());
                    // The failure reason row is shown only when the reason is not blank.
                    if (StringUtils.isBlank(userInfo.getFailReason())) {
                        reasonTextView.setVisibility(View.GONE);
                    } else {
                        reasonTextView.setVisibility(View.VISIBLE);
                    }
                    // Each image path from the server is appended to a fixed host prefix to form
                    // the URL passed to ImageLoader.
                    String frontImg = "http://images.example/" + userInfo.getFaceImg();
                    ImageLoader.getInstance().displayImage(frontImg, frontImageView);
                    String backImg = "http://images.example/" + userInfo.getBackImg();
                    ImageLoader.getInstance().displayImage(backImg, backImageView);
                    String faceImg = "http://images.example/" + userInfo.getHandheldImg();
                    ImageLoader.getInstance().displayImage(faceImg, faceImageView);
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String message) {

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("user_info", trainStudent);
    }

    /**
     * Both buttons go through submitAudit, with Pass as true and Unpass as false.
     */
    @Event({R.id.Button_Unpass, R.id.Button_Pass})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.Button_Pass:
                submitAudit(true);
                break;
            case R.id.Button_Unpass:
                submitAudit(false);
                break;
        }
    }

    /**
     * Sends the session user's token, the trainee's servant id and result code 1 for pass or 2 for
     * reject. The progress dialog is dismissed on both callback paths, and a failed or refused
     * request keeps the screen open.
     */
    private void submitAudit(final boolean flag) {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        final Dialog dialog = DialogUtils.showProgressDialog(this, R.string.submiting_data);
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                BaseHttpResponse response = (BaseHttpResponse) data;
                dialog.dismiss();
                if (response.isSuccessfull()) {
                    ToastUtils.showToast(TrainAuthActivity.this, response.getMsg());
                    EventBus.getDefault().post(new AuthAuditEvent());
                    // This changes only this activity's copy of the trainee, after the event has
                    // been posted.
                    trainStudent.setAuthStatus(3);
                    finish();
                } else {
                    ToastUtils.showToast(TrainAuthActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String message) {
                dialog.dismiss();
                ToastUtils.showToast(TrainAuthActivity.this, R.string.network_err_info);
            }
        };
        ApiRequests.authAudit(userInfo.getToken(), trainStudent.getServantId(), flag ? 1 : 2, callback);
    }
}
