/*
 * Password-reset screen. The mobile field is prefilled from MobilePrefs. One button asks the
 * server for a reset verification code and starts the CounterDownButton countdown, and the other
 * submits the mobile, new password and code to resetPassword. A progress dialog opens before each
 * request and is dismissed in both callbacks; network failures show a generic toast and server
 * rejections show the server's message. A successful reset finishes the screen.
 */
package com.pritatra.easylife.ui.account;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.data.prefs.MobilePrefs;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.account.ValidCodeResponse;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.DialogUtils;
import com.pritatra.easylife.utils.InputValidator;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.CounterDownButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_forget_pwd)
public class ForgetPwdActivity extends BaseActivity {

    @ViewInject(R.id.EditText_Mobile)
    private EditText mobileInput;

    /**
     * Package-private rather than private, unlike the other injected views. Only the success path
     * of the code request starts its countdown.
     */
    @ViewInject(R.id.Button_Get_Valid_Code)
    CounterDownButton getCodeButton;

    @ViewInject(R.id.EditText_Valid_Code)
    private EditText validCodeInput;

    @ViewInject(R.id.EditText_Pwd)
    private EditText passwordInput;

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

        // Prefills the last saved mobile. The cursor moves to its end only when the value is
        // non-blank, because length() would fail on null.
        String mobile = MobilePrefs.getMobile(this);
        mobileInput.setText(mobile);
        if (!StringUtils.isBlank(mobile)) {
            mobileInput.setSelection(mobile.length());
        }
    }

    /**
     * xUtils routes clicks on both buttons here, and the switch picks the action by view id.
     */
    @Event({R.id.Button_Get_Valid_Code, R.id.Button_Reset_Pwd})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.Button_Get_Valid_Code: {
                final String mobile = mobileInput.getText().toString();
                // Nothing is sent to the server unless the number passes validation.
                if (InputValidator.isValidPhone(this, mobile)) {
                    final Dialog dialog = DialogUtils.showProgressDialog(this, R.string.getting_valid_code);
                    // code type 2: password reset
                    ApiRequests.getValidateCode(mobile, 2, new RequestCallback() {
                        @Override
                        public void onFailure(ErrorType error, String errorMsg) {
                            // The dialog is dismissed before the toast so it never stays up after
                            // a network failure.
                            dialog.dismiss();
                            ToastUtils.showToast(ForgetPwdActivity.this, R.string.network_err_info);
                        }

                        @Override
                        public void onSuccess(Object response) {
                            // The callback hands back an Object, and this cast relies on
                            // getValidateCode delivering a ValidCodeResponse.
                            ValidCodeResponse validCodeResponse = (ValidCodeResponse) response;
                            dialog.dismiss();
                            // The countdown starts only when the response is successful and
                            // carries a non-null result. A success flag with a null result is
                            // reported like a rejection, using the server's message.
                            if (validCodeResponse.isSuccessfull()) {
                                if (validCodeResponse.getResult() != null) {
                                    getCodeButton.startCountdown(getString(R.string.acc_valid_code_has_sent));
                                } else {
                                    ToastUtils.showToast(ForgetPwdActivity.this, validCodeResponse.getMsg());
                                }
                            } else {
                                ToastUtils.showToast(ForgetPwdActivity.this, validCodeResponse.getMsg());
                            }
                        }
                    });
                }
            }
            break;

            case R.id.Button_Reset_Pwd: {
                final String mobile = mobileInput.getText().toString();
                final String password = passwordInput.getText().toString();
                String code = validCodeInput.getText().toString();
                // The && chain short-circuits, so the checks run in the order phone, password,
                // code and stop at the first failure. The request is sent only when all three
                // pass.
                if (InputValidator.isValidPhone(this, mobile) && InputValidator.isValidPassword(this, password) && InputValidator.isValidCode(this, code)) {
                    final Dialog dialog = DialogUtils.showProgressDialog(this, R.string.submiting_data);
                    ApiRequests.resetPassword(mobile, password, code, new RequestCallback() {
                        @Override
                        public void onFailure(ErrorType error, String errorMsg) {
                            dialog.dismiss();
                            ToastUtils.showToast(ForgetPwdActivity.this, R.string.network_err_info);
                        }

                        @Override
                        public void onSuccess(Object response) {
                            BaseHttpResponse baseHttpResponse = (BaseHttpResponse) response;
                            dialog.dismiss();
                            // On success the screen closes and returns to whichever screen opened
                            // it. On rejection it stays open so the user can correct the code or
                            // password.
                            if (baseHttpResponse.isSuccessfull()) {
                                ToastUtils.showToast(ForgetPwdActivity.this, R.string.data_submit_success);
                                finish();
                            } else {
                                ToastUtils.showToast(ForgetPwdActivity.this, baseHttpResponse.getMsg());
                            }
                        }
                    });
                }
            }
            break;
        }
    }
}
