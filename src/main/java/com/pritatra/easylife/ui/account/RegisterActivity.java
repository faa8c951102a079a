/*
 * Registers a phone account in two steps that share one click handler: the user first requests a
 * verification code for the entered number, then submits the number, password and code. Each step
 * checks its input with InputValidator, shows a progress dialog and dismisses it in both callback
 * paths. A successful registration stores the returned user in UserInfoStore and UserSession,
 * saves the number in MobilePrefs and posts LoginSuccessEvent. It then opens MainActivity and
 * finishes this screen. Registering does not check that a code was requested here; the typed code
 * only has to pass InputValidator.isValidCode.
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
import com.pritatra.easylife.data.entity.account.UserInfoResponse;
import com.pritatra.easylife.data.entity.account.ValidCodeResponse;
import com.pritatra.easylife.data.event.LoginSuccessEvent;
import com.pritatra.easylife.data.file.UserInfoStore;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.MainActivity;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.DialogUtils;
import com.pritatra.easylife.utils.InputValidator;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.CounterDownButton;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册页面：获取验证码、注册。
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    @ViewInject(R.id.EditText_Mobile)
    private EditText mobileEditText;
    @ViewInject(R.id.EditText_Pwd)
    private EditText pwdEditText;
    @ViewInject(R.id.EditText_Valid_Code)
    private EditText validCodeEditText;
    /**
     * Package-private field; its countdown is started only after the server confirms that a code
     * was sent.
     */
    @ViewInject(R.id.Button_Get_Valid_Code)
    CounterDownButton getValidCodeButton;

    @Event({R.id.Button_Register, R.id.Button_Get_Valid_Code})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.Button_Register:
                // The text is read once, at click time; mobile is final because the success
                // callback stores it in MobilePrefs.
                final String mobile = mobileEditText.getText().toString();
                final String pwd = pwdEditText.getText().toString();
                final String code = validCodeEditText.getText().toString();

                // The checks run in the order phone, password, code, and && stops at the first
                // that fails, so later fields aren't checked until earlier ones pass.
                if (InputValidator.isValidPhone(this, mobile)
                        && InputValidator.isValidPassword(this, pwd)
                        && InputValidator.isValidCode(this, code)) {
                    // The dialog is captured by both callbacks and dismissed first in each, so it
                    // closes whatever the reply.
                    final Dialog dialog = DialogUtils.showProgressDialog(this, R.string.acc_registering);
                    ApiRequests.registerMobile(mobile, pwd, code, new RequestCallback() {
                                @Override
                                public final void onSuccess(Object resultObj) {
                                    // The cast relies on registerMobile delivering a
                                    // UserInfoResponse; any other type would throw
                                    // ClassCastException here.
                                    UserInfoResponse response = (UserInfoResponse) resultObj;
                                    dialog.dismiss();
                                    // A reply needs both the success flag and a non-null result; a
                                    // successful reply with a null result goes to the else branch
                                    // and shows the server message.
                                    if (response.isSuccessfull() && response.getResult() != null) {
                                        ToastUtils.showToast(RegisterActivity.this, R.string.acc_register_success);

                                        //缓存用户信息
                                        UserInfoStore.getInstance().saveUserInfo(response.getResult());
                                        //更新会话信息
                                        UserSession.getInstance().setUserInfo(response.getResult());
                                        //缓存手机号码
                                        MobilePrefs.setMobile(RegisterActivity.this, mobile);
                                        //跳转到主页面
                                        EventBus.getDefault().post(new LoginSuccessEvent());
                                        ActivityNavigator.openActivity(RegisterActivity.this, MainActivity.class);

                                        // overridePendingTransition applies to the transition just
                                        // started, so it must come after the navigation call and
                                        // before finish.
                                        overridePendingTransition(R.anim.ad_fade_enter,R.anim.ad_fade_exit);
                                        // Finishing removes the register screen, so Back from
                                        // MainActivity does not come back here.
                                        finish();
                                    } else {
                                        ToastUtils.showToast(RegisterActivity.this, response.getMsg());
                                    }
                                }

                                @Override
                                public final void onFailure(final ErrorType errorType, String msg) {
                                    dialog.dismiss();
                                    ToastUtils.showToast(RegisterActivity.this, R.string.network_err_info);
                                }
                            }
                    );
                }
                break;
            case R.id.Button_Get_Valid_Code:
                // A new name is needed because mobile, declared in the first case, is still in
                // scope in this case of the same switch block.
                String mobile2 = mobileEditText.getText().toString();
                if (InputValidator.isValidPhone(this, mobile2)) {
                    final Dialog dialog = DialogUtils.showProgressDialog(this, R.string.getting_valid_code);
                    ApiRequests.getValidateCode(mobile2, 1, new RequestCallback() {
                                @Override
                                public final void onSuccess(Object resultObj) {
                                    ValidCodeResponse response = (ValidCodeResponse) resultObj;
                                    dialog.dismiss();
                                    if (response.isSuccessfull() && response.getResult() != null) {
                                        // The countdown starts only on a successful reply with a
                                        // non-null result; otherwise the server message is shown
                                        // and no countdown runs.
                                        getValidCodeButton.startCountdown(getString(R.string.acc_valid_code_has_sent));
                                    } else {
                                        ToastUtils.showToast(RegisterActivity.this, response.getMsg());
                                    }
                                }

                                @Override
                                public final void onFailure(final ErrorType errorType, String msg) {
                                    dialog.dismiss();
                                    ToastUtils.showToast(RegisterActivity.this, R.string.network_err_info);
                                }
                            }
                    );
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the layout and injects the views, so findViewById below finds the
        // toolbar.
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        // The toolbar's navigation icon closes this screen, the same as Back.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
