/*
 * Lets the logged-in user replace their mobile number. The current number from the session is
 * shown. The new number is sent to request a verification code, and submit sends the number, code,
 * servant id and token to the servant update call. Inputs pass through InputValidator before any
 * request, and each request is covered by a progress dialog dismissed in both callbacks. On
 * success the success layout appears and MobileChangedEvent is posted; server errors show the
 * returned message.
 */
package com.pritatra.easylife.ui.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.account.ValidCodeResponse;
import com.pritatra.easylife.data.event.MobileChangedEvent;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.DialogUtils;
import com.pritatra.easylife.utils.InputValidator;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.CounterDownButton;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_change_mobile)
public class ChangeMobileActivity extends BaseActivity {
    @ViewInject(R.id.TextView_Mobile_Old)
    private TextView oldMobileText;

    @ViewInject(R.id.EditText_Mobile)
    private EditText mobileEdit;

    @ViewInject(R.id.EditText_Code)
    private EditText codeEdit;

    /**
     * Its countdown starts only after the server confirms a code was issued, not when the button
     * is tapped.
     */
    @ViewInject(R.id.Button_Get_Valid_Code)
    CounterDownButton getCodeButton;

    @ViewInject(R.id.LinearLayout_Success)
    LinearLayout successLayout;

    /**
     * One handler serves both buttons, bound through the xUtils event annotation and told apart by
     * view id.
     */
    @Event({R.id.Button_Get_Valid_Code, R.id.Button_Submit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.Button_Get_Valid_Code:
                String mobile = mobileEdit.getText().toString();
                // When the number fails validation, no request is made.
                if (InputValidator.isValidPhone(this, mobile)) {
                    final Dialog dialog = DialogUtils.showProgressDialog(this, R.string.getting_valid_code);
                    ApiRequests.getValidateCode(mobile, 3, new RequestCallback() {
                        @Override
                        public final void onFailure(ErrorType errorType, String errorMessage) {
                            dialog.dismiss();
                            ToastUtils.showToast(ChangeMobileActivity.this, R.string.network_err_info);
                        }

                        @Override
                        public final void onSuccess(Object result) {
                            ValidCodeResponse response = (ValidCodeResponse) result;
                            dialog.dismiss();
                            // A successful response without a result is treated as failure. It
                            // shows the server message instead of starting the countdown.
                            if (response.isSuccessfull() && response.getResult() != null) {
                                getCodeButton.startCountdown(getString(R.string.acc_valid_code_has_sent));
                            } else {
                                ToastUtils.showToast(ChangeMobileActivity.this, response.getMsg());
                            }
                        }
                    });
                }

                break;

            case R.id.Button_Submit:
                // Reuses the local declared in the first case, since a switch body is one scope.
                // It must be assigned here because that case's assignment does not run on this
                // path.
                mobile = mobileEdit.getText().toString();
                String validCode = codeEdit.getText().toString();
                if (InputValidator.isValidPhone(this, mobile) && InputValidator.isValidCode(this, validCode)) {
                    UserSession session = UserSession.getInstance();
                    UserInfo userInfo = session.getUserInfo();
                    // A number equal to the one already in the session is rejected before any
                    // request, so resubmitting the current number never reaches the server.
                    if (mobile.equals(userInfo.getMobile())) {
                        ToastUtils.showToast(this, "新手机号与当前手机号相同");
                    } else {
                        // The keys mobile, validateCode, id and token make up the whole update
                        // sent to modifyServant; the id comes from getServantId.
                        Map<String, Object> args = new HashMap<>();
                        args.put("mobile", mobile);
                        args.put("validateCode", validCode);
                        args.put("id", userInfo.getServantId());
                        args.put("token", userInfo.getToken());
                        final Dialog dialog = DialogUtils.showProgressDialog(this, R.string.submiting_data);
                        ApiRequests.modifyServant(args, new RequestCallback() {
                            @Override
                            public final void onFailure(ErrorType errorType, String errorMessage) {
                                dialog.dismiss();
                                ToastUtils.showToast(ChangeMobileActivity.this, R.string.network_err_info);
                            }

                            @Override
                            public final void onSuccess(Object result) {
                                BaseHttpResponse response = (BaseHttpResponse) result;
                                dialog.dismiss();
                                if (response.isSuccessfull()) {
                                    // The success layout stays hidden until this point. The
                                    // session user's mobile is not changed in this class.
                                    successLayout.setVisibility(View.VISIBLE);
                                    EventBus.getDefault().post(new MobileChangedEvent());
                                } else {
                                    ToastUtils.showToast(ChangeMobileActivity.this, response.getMsg());
                                }
                            }
                        });
                    }
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        UserSession session = UserSession.getInstance();
        UserInfo userInfo = session.getUserInfo();
        // Read once on creation, so the displayed number is not refreshed here after a successful
        // change.
        oldMobileText.setText("当前手机号：" + userInfo.getMobile());
    }
}
