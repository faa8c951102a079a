/*
 * Reads a whole-number coin amount from the user and submits it as a withdrawal for the signed-in
 * user's servant id. The amount is checked against the balance passed in the "coin" extra. The
 * balance survives recreation through saved state under the same key. After a successful
 * withdrawal it posts RefreshUserCoinEvent, which makes CoinActivity reload its figures, and then
 * finishes.
 */
package com.pritatra.easylife.ui.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.event.RefreshUserCoinEvent;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.DialogUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_exchange)
public class ExchangeActivity extends BaseActivity {
	
	@ViewInject(R.id.TextView_Balance)
	private TextView balanceText;
	
	@ViewInject(R.id.EditText_Amount)
	private EditText amountInput;
	
	/**
	 * The balance that is shown and used as the upper limit. It is 0 when the extra is absent.
	 */
	private int coinBalance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		coinBalance = getIntent().getIntExtra("coin", 0);
		// When the activity is recreated, the saved value replaces the intent extra.
		if(savedInstanceState != null) {
			coinBalance = savedInstanceState.getInt("coin");
		}
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		balanceText.setText(String.valueOf(coinBalance));
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("coin", coinBalance);
	}
	
	@Event(R.id.Button_OK)
	private void onClick(View v) {
		if(v.getId() == R.id.Button_OK) {
			String amountString = amountInput.getText().toString();
			// Blank input is rejected before any parsing.
			if(StringUtils.isBlank(amountString)) {
				ToastUtils.showToast(ExchangeActivity.this, "请输入数量");
				return;
			}
			int amount;
			// Input that parseInt cannot read, such as 12.5 or a number beyond int range, gets the
			// same toast as an amount above the balance.
			try {
				amount = Integer.parseInt(amountString);
			} catch (NumberFormatException e) {
				ToastUtils.showToast(ExchangeActivity.this, "心币不足");
				return;
			}
			// For example, with a balance of 50, an amount of 60 is refused and 50 is sent.
			if(amount > coinBalance) {
				ToastUtils.showToast(ExchangeActivity.this, "心币不足");
				return;
			}
			
			UserInfo user = UserSession.getInstance().getUserInfo();
			
			// The dialog is dismissed in both callbacks, so it closes whether the server answers
			// or the request fails.
			final Dialog dialog = DialogUtils.showProgressDialog(this, R.string.submiting_data);
			// The amount sent is a double parsed from the same text; the int value serves only for
			// the balance check.
			ApiRequests.withdraw(user.getServantId(), Double.parseDouble(amountString), new RequestCallback() {

				@Override
				public void onSuccess(Object result) {
					BaseHttpResponse response = (BaseHttpResponse) result;
					dialog.dismiss();
					if(response.isSuccessfull()) {
						ToastUtils.showToast(ExchangeActivity.this, R.string.data_submit_success);
						EventBus.getDefault().post(new RefreshUserCoinEvent());
						finish();
					} else {
						// A rejected withdrawal keeps the screen open with the server's message,
						// so the user can change the amount.
						ToastUtils.showToast(ExchangeActivity.this, response.getMsg());
					}
				}

				@Override
				public void onFailure(ErrorType type, String message) {
					dialog.dismiss();
					ToastUtils.showToast(ExchangeActivity.this, R.string.network_err_info);
				}
			});
		}
	}
}
