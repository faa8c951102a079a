/*
 * Mobile-and-password login screen. It prefills the last used mobile and opens the register and
 * forgot-password screens. On a successful login it stores the returned user info in both
 * UserInfoStore and UserSession, remembers the mobile for the next prefill, opens MainActivity and
 * closes itself. Between onCreate and onDestroy it is subscribed to LoginSuccessEvent on EventBus,
 * so a login completed on another screen that posts that event closes this one too.
 */
package com.pritatra.easylife.ui.account;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.data.prefs.MobilePrefs;
import com.pritatra.easylife.data.entity.account.UserInfoResponse;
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
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.EditText_Mobile)
    private EditText mobileInput;

    @ViewInject(R.id.EditText_Pwd)
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. Without that call, EventBus would keep a reference
        // to the destroyed Activity and keep delivering events to it.
        EventBus.getDefault().register(this);
        String mobile = MobilePrefs.getMobile(this);
        mobileInput.setText(mobile);
        if (!StringUtils.isBlank(mobile)) {
            mobileInput.setSelection(mobile.length());
        }
    }

    @Override
    protected boolean isImmersiveEnabled() {
        // Turns off BaseActivity's immersive option for this screen.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery makes finish run on the UI thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginSucc(LoginSuccessEvent msg) {
        finish();
    }

    @Event({R.id.Button_Login, R.id.TextView_Forget_Pwd, R.id.TextView_Register})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.TextView_Register:
                ActivityNavigator.openActivity(this, RegisterActivity.class);
                break;
            case R.id.TextView_Forget_Pwd:
                ActivityNavigator.openActivity(this, ForgetPwdActivity.class);
                break;

            case R.id.Button_Login: {
                final String mobile = mobileInput.getText().toString();
                String password = passwordInput.getText().toString();
                // Short-circuit order: the password is validated only after the phone passes.
                if (InputValidator.isValidPhone(this, mobile) && InputValidator.isValidPassword(this, password)) {
                    final Dialog dialog = DialogUtils.showProgressDialog(this, R.string.acc_logging);
                    ApiRequests.mobileLogin(mobile, password, new RequestCallback() {
                        @Override
                        public void onFailure(ErrorType error, String errorMsg) {
                            dialog.dismiss();
                            ToastUtils.showToast(LoginActivity.this, R.string.network_err_info);
                        }

                        @Override
                        public void onSuccess(Object response) {
                            UserInfoResponse userInfoResponse = (UserInfoResponse) response;
                            dialog.dismiss();
                            if (userInfoResponse.isSuccessfull()) {
                                ToastUtils.showToast(LoginActivity.this, R.string.acc_login_success);
                                // The same result object goes to the persistent store and to the
                                // in-memory session, and the mobile is saved for the next prefill.
                                // All of this happens before MainActivity is started.
                                UserInfoStore.getInstance().saveUserInfo(userInfoResponse.getResult());
                                UserSession.getInstance().setUserInfo(userInfoResponse.getResult());
                                MobilePrefs.setMobile(LoginActivity.this, mobile);
                                ActivityNavigator.openActivity(LoginActivity.this, MainActivity.class);
                                // Finishing removes the login screen so that Back from
                                // MainActivity does not return to it.
                                finish();
                            } else {
                                ToastUtils.showToast(LoginActivity.this, userInfoResponse.getMsg());
                            }
                        }
                    });
                }
            }
            break;
        }
    }
}
