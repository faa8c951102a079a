/*
 * Withdrawal form for the session user. It shows the balance passed in the intent extra "balance",
 * or restored from saved state, and limits the amount field to two decimal places while typing.
 * Pressing OK checks the amount and the Alipay account before sending the withdrawal request. A
 * progress dialog covers the request and is dismissed in both callbacks. On success it opens
 * CashSuccessActivity, posts CashAppliedEvent and closes itself; on a server error it shows the
 * returned message and stays open.
 */
package com.pritatra.easylife.ui.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.event.CashAppliedEvent;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.DialogUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_cash)
public class CashActivity extends BaseActivity
{
    @ViewInject(R.id.TextView_Balance)
    private TextView balanceText;

    @ViewInject(R.id.EditText_Amount)
    private EditText amountEdit;

    @ViewInject(R.id.EditText_Alipay)
    private EditText alipayEdit;

    /**
     * Upper limit for a withdrawal, used for display and comparison. It survives recreation
     * through onSaveInstanceState.
     */
    private double balance;

    /**
     * Checks run in this order: blank amount, unparsable amount, amount above balance, blank
     * Alipay account. The first failing check shows a toast and nothing is sent.
     */
    @Event(R.id.Button_OK)
    private void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.Button_OK:
                String amountStr = amountEdit.getText().toString();
                if (StringUtils.isBlank(amountStr))
                {
                    ToastUtils.showToast(this, "请输入金额");
                }
                else
                {
                    double amount;
                    try
                    {
                        amount = Double.parseDouble(amountStr);
                    }
                    catch (NumberFormatException e)
                    {
                        ToastUtils.showToast(this, "请输入金额");
                        // Leaves the switch without sending anything. For example, a lone "."
                        // fails to parse and gets the same prompt as an empty field.
                        break;
                    }
                    // An amount equal to the balance is allowed: with a balance of 50.0, an amount
                    // of 50 passes and 50.01 is refused.
                    if (amount > balance)
                    {
                        ToastUtils.showToast(this, "余额不足");
                    }
                    else
                    {
                        String alipayNo = alipayEdit.getText().toString();
                        if (StringUtils.isBlank(alipayNo))
                        {
                            ToastUtils.showToast(this, "请输入支付宝账号");
                        }
                        else
                        {
                            UserSession session = UserSession.getInstance();
                            UserInfo userInfo = session.getUserInfo();
                            // Kept final so both callbacks can dismiss the dialog whatever the
                            // outcome.
                            final Dialog dialog = DialogUtils.showProgressDialog(this, R.string.submiting_data);
                            ApiRequests.applyWithdraw(userInfo.getServantId(), alipayNo, amount, new RequestCallback()
                            {
                                @Override
                                public final void onFailure(ErrorType errorType, String errorMessage)
                                {
                                    dialog.dismiss();
                                    ToastUtils.showToast(CashActivity.this, R.string.network_err_info);
                                }

                                @Override
                                public final void onSuccess(Object result)
                                {
                                    BaseHttpResponse response = (BaseHttpResponse) result;
                                    dialog.dismiss();
                                    if (response.isSuccessfull())
                                    {
                                        ToastUtils.showToast(CashActivity.this, R.string.data_submit_success);
                                        // The success screen is opened before this activity
                                        // finishes. The event lets other subscribers react to the
                                        // new application.
                                        ActivityNavigator.openActivity(CashActivity.this, CashSuccessActivity.class);
                                        EventBus.getDefault().post(new CashAppliedEvent());
                                        finish();
                                    }
                                    else
                                    {
                                        ToastUtils.showToast(CashActivity.this, response.getMsg());
                                    }
                                }
                            });
                        }
                    }
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        balance = getIntent().getDoubleExtra("balance", 0.0);
        // Saved state takes precedence after recreation. Without the extra the balance is 0.0, so
        // any positive amount is refused as exceeding it.
        if (savedInstanceState != null)
        {
            balance = savedInstanceState.getDouble("balance");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        balanceText.setText(String.valueOf(balance));

        amountEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // keep at most two decimal places
                String str = s.toString();
                // Only the first dot counts. A dot at position 0, as in ".123", is left untouched
                // because index must be greater than zero.
                int index = str.indexOf(".");
                // The number of digits after the dot is length minus index minus one. For "12.345"
                // that is 6 - 2 - 1 = 3, so the character at index 5 is removed, giving "12.34".
                if (index > 0 && str.length() - index - 1 > 2)
                {
                    // Removes one character per pass. Changing the Editable here calls
                    // afterTextChanged again, so a pasted "1.23456" is trimmed step by step down
                    // to "1.23".
                    s.delete(index + 3, index + 4);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the balance under the same key that onCreate reads back.
        outState.putDouble("balance", balance);
    }
}
