/*
 * Login by SMS verification code. The code link requests a type-1 code. On success it disables
 * itself and runs a self-reposting Runnable that shows a seconds countdown on its own label until
 * it can be tapped again. The login button sends the mobile and the code typed into the field
 * bound to EditText_Pwd to servantLogin. On success it saves the user info like LoginActivity,
 * posts LoginSuccessEvent so registered login screens finish, and opens MainActivity with a fade.
 * Two more links open the protocol page in the H5 screen and call support.
 */
package com.pritatra.easylife.ui.account;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.pritatra.easylife.utils.PhoneUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login_quick)
public class QuickLoginActivity extends BaseActivity {
    @ViewInject(R.id.EditText_Mobile)
    private EditText mobileInput;

    /**
     * Package-private TextView that serves both as the code-request link and as the countdown
     * display.
     */
    @ViewInject(R.id.TextView_Code)
    TextView validCodeView;

    /**
     * Despite its name, this field holds the verification code: its text is validated with
     * isValidCode and sent as the code.
     */
    @ViewInject(R.id.EditText_Pwd)
    private EditText passwordInput;


    @Override
    protected boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that any LoginSuccessEvent, including the one this screen posts itself,
        // finishes it. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        String mobile = MobilePrefs.getMobile(this);
        mobileInput.setText(mobile);
        if (!StringUtils.isBlank(mobile)) {
            mobileInput.setSelection(mobile.length());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginSucc(LoginSuccessEvent msg) {
        finish();
    }

    @Event({R.id.Button_Login, R.id.TextView_Code, R.id.LinearLayout_Protocol, R.id.LinearLayout_Support})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.TextView_Code: {
                final String mobile = mobileInput.getText().toString();
                if (InputValidator.isValidPhone(this, mobile)) {
                    final Dialog dialog = DialogUtils.showProgressDialog(this, R.string.getting_valid_code);
                    // code type 1: login
                    ApiRequests.getValidateCode(mobile, 1, new RequestCallback() {
                        @Override
                        public void onFailure(ErrorType error, String errorMsg) {
                            dialog.dismiss();
                            ToastUtils.showToast(QuickLoginActivity.this, R.string.network_err_info);
                        }

                        @Override
                        public void onSuccess(Object response) {
                            ValidCodeResponse validCodeResponse = (ValidCodeResponse) response;
                            dialog.dismiss();
                            // Unlike ForgetPwdActivity, the success flag alone starts the
                            // countdown; the result body is not checked.
                            if (validCodeResponse.isSuccessfull()) {
                                // A disabled view receives no clicks, so further code requests are
                                // blocked until the countdown re-enables it. The Runnable is
                                // posted with zero delay, so the first tick shows the full 60
                                // right away.
                                validCodeView.setEnabled(false);
                                // 60 second countdown before the code can be requested again
                                validCodeView.postDelayed(new Runnable() {
                                    // startTime is taken when this Runnable is created, just
                                    // before it is first posted. Each tick recomputes the count
                                    // from elapsed wall-clock time, so late ticks do not make the
                                    // countdown drift.
                                    private long startTime = System.currentTimeMillis();

                                    @Override
                                    public void run() {
                                        // Integer division floors the elapsed seconds: after 2500
                                        // ms it gives 60 - 2 = 58. From 60000 to 60999 ms it shows
                                        // 0, and only at 61000 ms does the value reach -1 and end
                                        // the loop, so the label runs from 60 down to 0.
                                        long number = 60 - ((System.currentTimeMillis() - startTime) / 1000);
                                        if (number >= 0) {
                                            validCodeView.setText("重新获取（" + number + "s）");
                                            // Reposting itself every second keeps the loop
                                            // running; the loop stops only through the else
                                            // branch.
                                            validCodeView.postDelayed(this, 1000);
                                        } else {
                                            validCodeView.setEnabled(true);
                                            validCodeView.setText("获取验证码");
                                        }
                                    }
                                }, 0);
                            } else {
                                ToastUtils.showToast(QuickLoginActivity.this, validCodeResponse.getMsg());
                            }
                        }
                    });
                }
            }
            break;
            case R.id.Button_Login: {
                final String mobile = mobileInput.getText().toString();
                String code = passwordInput.getText().toString();
                // Short-circuit order: the code is validated only after the phone passes, and the
                // request is sent only if both pass.
                if (InputValidator.isValidPhone(this, mobile) && InputValidator.isValidCode(this, code)) {
                    final Dialog dialog = DialogUtils.showProgressDialog(this, R.string.acc_logging);
                    ApiRequests.servantLogin(mobile, code, new RequestCallback() {
                        @Override
                        public void onFailure(ErrorType error, String errorMsg) {
                            dialog.dismiss();
                            ToastUtils.showToast(QuickLoginActivity.this, R.string.network_err_info);
                        }

                        @Override
                        public void onSuccess(Object response) {
                            UserInfoResponse userInfoResponse = (UserInfoResponse) response;
                            dialog.dismiss();
                            if (userInfoResponse.isSuccessfull()) {
                                ToastUtils.showToast(QuickLoginActivity.this, R.string.acc_login_success);
                                // The user info is written to the persistent store and the
                                // in-memory session, and the mobile is saved for the next prefill,
                                // before MainActivity is started.
                                UserInfoStore.getInstance().saveUserInfo(userInfoResponse.getResult());
                                UserSession.getInstance().setUserInfo(userInfoResponse.getResult());
                                MobilePrefs.setMobile(QuickLoginActivity.this, mobile);
                                // Every registered subscriber receives this event, so a
                                // LoginActivity still open beneath this screen also finishes. This
                                // screen is registered too and receives it as well.
                                EventBus.getDefault().post(new LoginSuccessEvent());
                                ActivityNavigator.openActivity(QuickLoginActivity.this, MainActivity.class);
                                // Called right after startActivity so that the fade replaces the
                                // default transition for this switch.
                                overridePendingTransition(R.anim.ad_fade_enter, R.anim.ad_fade_exit);
                                finish();
                            } else {
                                ToastUtils.showToast(QuickLoginActivity.this, userInfoResponse.getMsg());
                            }
                        }
                    });
                }
            }
            break;

            case R.id.LinearLayout_Protocol: {
                // Opens the protocol page in the in-app H5 screen with a null title.
                ActivityNavigator.openH5Page(this, null, "http://m.servicehub.example/html/protocol.html");
            }
            break;

            case R.id.LinearLayout_Support: {
                // Places a call to the support number through PhoneUtils.
                PhoneUtils.callPhone(this, "0000-00000000");
            }
            break;
        }
    }
}
