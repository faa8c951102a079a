/*
 * Fetches the signed-in user's coin figures from the server by servant id and shows them. Its two
 * buttons open the coin history list or the exchange screen. onCreate registers on the EventBus
 * and calls resetPage, which hides the content and starts loadCoinInfo. onDestroy unregisters and
 * cancels any pending request. Each load cancels the previous request first, so only the latest
 * response fills the views, and coinInfo from that response is what the cash button checks.
 */
package com.pritatra.easylife.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.data.event.RefreshUserCoinEvent;
import com.pritatra.easylife.data.event.UserInfoReloadedEvent;
import com.pritatra.easylife.data.entity.account.UserCoinInfo;
import com.pritatra.easylife.data.entity.account.UserCoinResponse;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows the user's coin balance with its unsettled, frozen and total-income figures. It reloads on
 * RefreshUserCoinEvent and fully resets on UserInfoReloadedEvent.
 */
@ContentView(R.layout.activity_coin)
public class CoinActivity extends BaseActivity {

	@ViewInject(R.id.LinearLayout_RootView)
	private LinearLayout rootLayout;
	
	@ViewInject(R.id.ll_balance)
	private View balanceLayout;
	
	@ViewInject(R.id.TextView_Balance)
	private TextView balanceText;

	@ViewInject(R.id.TextView_Unsettled_Money)
	private TextView unsettledText;
	
	@ViewInject(R.id.TextView_Frozen_Money)
	private TextView frozenText;
	
	@ViewInject(R.id.TextView_Total_Income)
	private TextView totalIncomeText;
	
	@ViewInject(R.id.TextView_Detail)
	private TextView detailText;
		
	@ViewInject(R.id.LinearLayout_No_Auth)
	private LinearLayout noAuthLayout;
	
	@ViewInject(R.id.LoadingView)
	private SpecialLoadingView loadingView;
	
	/**
	 * Coin info from the last successful response. It is null until one arrives, and also when the
	 * server returns no result, and in both cases the cash button refuses to open the exchange.
	 */
	private UserCoinInfo coinInfo;
	/**
	 * The pending balance request, kept so that a new load or onDestroy can cancel it.
	 */
	private BaseRequest coinRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy; without this registration neither subscriber method
		// below receives events.
		EventBus.getDefault().register(this);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		resetPage();
	}
	
	/**
	 * Hides the content, shows the detail link, clears the balance and starts a load. It also sets
	 * the loading view's retry button to load again. It runs from onCreate and again on every user
	 * info reload.
	 */
	private void resetPage() {
		balanceLayout.setVisibility(View.VISIBLE);
		noAuthLayout.setVisibility(View.GONE);
		rootLayout.setVisibility(View.GONE);
		balanceLayout.setVisibility(View.GONE);
		
		detailText.setVisibility(View.VISIBLE);
		
		balanceText.setText("");
		
		loadCoinInfo();
		
		loadingView.setRetryListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadCoinInfo();
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if(coinRequest != null && !coinRequest.isCanceled()) {
			coinRequest.cancel();
		}
	}
	
	/**
	 * ExchangeActivity posts this event after a successful withdrawal. It is delivered on the main
	 * thread, so loadCoinInfo can touch views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventRefreshUserCoin(RefreshUserCoinEvent event) {
		loadCoinInfo();
	}
	
	/**
	 * A user info reload redoes the whole page setup, not just the figures.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventRefreshAuth(UserInfoReloadedEvent event) {
		resetPage();
	}
	
	private void loadCoinInfo() {
		// Only one balance request is live at a time, because the older one is cancelled before
		// the new one starts.
		if(coinRequest != null && !coinRequest.isCanceled()) {
			coinRequest.cancel();
		}
		rootLayout.setVisibility(View.GONE);
		balanceLayout.setVisibility(View.GONE);
		balanceText.setText("");
		
		// The user is read from the session on each load, so the servant id stays current after a
		// user info reload.
		UserInfo user = UserSession.getInstance().getUserInfo();
		loadingView.showLoading();
		coinRequest = ApiRequests.getBalance(user.getServantId(), new RequestCallback() {
			
			@Override
			public void onSuccess(Object result) {
				UserCoinResponse response = (UserCoinResponse) result;
				// The loading view is hidden for any response. When the server rejects the
				// request, only a toast appears and the content stays hidden.
				loadingView.setVisibility(View.GONE);
				if(response.isSuccessfull()) {
					rootLayout.setVisibility(View.VISIBLE);
					balanceLayout.setVisibility(View.VISIBLE);
					coinInfo = response.getResult();
					if(coinInfo != null) {
						String bal = String.valueOf(coinInfo.getBalance());
						balanceText.setText(bal);
						frozenText.setText(""+coinInfo.getFrozenBalance());
						unsettledText.setText(""+coinInfo.getSettlementBalance());
						totalIncomeText.setText("累计心币：" + coinInfo.getTotalIncome());
					} else {
						balanceText.setText("0");
						frozenText.setText("0");
						unsettledText.setText("0");
						totalIncomeText.setText("累计心币：0");
					}
				} else {
					ToastUtils.showToast(CoinActivity.this, response.getMsg());
				}
			}
			
			@Override
			public void onFailure(ErrorType type, String message) {
				// A network failure shows the loading view's error state, and its retry button
				// calls loadCoinInfo again.
				loadingView.showError();
			}
		});
	}
	
	/**
	 * Cash needs a positive balance from the last load. With a balance of 0, or before any load,
	 * only a toast appears. With 35, ExchangeActivity opens with the extra "coin" set to 35, the
	 * key it reads on start.
	 */
	@Event({R.id.TextView_Detail, R.id.Button_Cash})
	private void onClick(View v) {
		if(v.getId() == R.id.Button_Cash) {
			if(coinInfo != null && coinInfo.getBalance() > 0) {
				int balance = coinInfo.getBalance();
				Intent exchange = new Intent(this, ExchangeActivity.class);
				exchange.putExtra("coin", balance);
				startActivity(exchange);
			} else {
				ToastUtils.showToast(CoinActivity.this, "心币不足");
			}
		} else if (v.getId() == R.id.TextView_Detail) {
			ActivityNavigator.openActivity(this, CoinDetailActivity.class);
		}
	}
}
