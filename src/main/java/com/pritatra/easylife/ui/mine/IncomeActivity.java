/*
 * Shows the servant's balance, amount being withdrawn and total income, loaded from the server on
 * each resume and whenever a CashAppliedEvent or UserInfoReloadedEvent arrives on the EventBus.
 * Only one income request is held in request: each new load cancels the previous one, and
 * onDestroy cancels the last and unregisters from the bus. The cash button opens CashActivity with
 * the loaded balance, and the detail link opens IncomeDetailActivity.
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
import com.pritatra.easylife.data.event.CashAppliedEvent;
import com.pritatra.easylife.data.event.UserInfoReloadedEvent;
import com.pritatra.easylife.data.entity.account.UserIncomeInfo;
import com.pritatra.easylife.data.entity.account.UserIncomeResponse;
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

@ContentView(R.layout.activity_income)
public class IncomeActivity extends BaseActivity
{
	@ViewInject(R.id.TextView_Balance)
	private TextView balanceText;
	@ViewInject(R.id.TextView_Frozen_Money)
	private TextView frozenMoneyText;
	@ViewInject(R.id.TextView_Total_Income)
	private TextView totalIncomeText;
	@ViewInject(R.id.TextView_Detail)
	private TextView detailText;
	@ViewInject(R.id.LinearLayout_RootView)
	private LinearLayout rootLayout;
	@ViewInject(R.id.LinearLayout_No_Auth)
	private LinearLayout noAuthLayout;
	@ViewInject(R.id.LoadingView)
	private SpecialLoadingView loadingView;
	@ViewInject(R.id.ll_balance)
	private View balanceLayout;
	
	private BaseRequest request;
	/**
	 * Last loaded income. It stays null until a successful response carries a result, and the cash
	 * button refuses to proceed while it is null.
	 */
	private UserIncomeInfo incomeInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Registered here and unregistered in onDestroy, so the @Subscribe handlers below run only
		// while the activity exists.
		EventBus.getDefault().register(this);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		// resetViews already calls loadIncome, and onResume calls it again right after creation;
		// the second call cancels the first request.
		resetViews();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		loadIncome();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		
		if(request != null && !request.isCanceled())
		{
			request.cancel();
		}
	}
	
	/**
	 * Puts the screen back into its loading layout and starts a load, then sets the loading view's
	 * retry listener to run loadIncome again.
	 */
	private void resetViews()
	{
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		// the auth state is read but does not change the layout below
		userInfo.getHasAuth();
		
		balanceLayout.setVisibility(View.VISIBLE);
		noAuthLayout.setVisibility(View.GONE);
		rootLayout.setVisibility(View.GONE);
		detailText.setVisibility(View.VISIBLE);
		
		balanceText.setText("");
		loadIncome();
		loadingView.setRetryListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadIncome();
			}
		});
	}
	
	private void loadIncome()
	{
		// Cancelling keeps an older response from overwriting the views once a newer load has
		// started.
		if(request != null && !request.isCanceled()) 
		{
			request.cancel();
		}
		
		rootLayout.setVisibility(View.GONE);
		balanceText.setText("");
		
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		loadingView.showLoading();
		
		request = ApiRequests.getServantFinance(userInfo.getServantId(), new RequestCallback()
		{
			@Override
			public void onSuccess(Object result)
			{
				UserIncomeResponse response = (UserIncomeResponse) result;
				loadingView.setVisibility(View.GONE);
				if(response.isSuccessfull())
				{
					rootLayout.setVisibility(View.VISIBLE);
					incomeInfo = response.getResult();
					// A successful response without a result shows zero for all three amounts.
					if(incomeInfo != null)
					{
						String balanceStr = String.valueOf(incomeInfo.getBalance());
						balanceText.setText("￥" + balanceStr);
						frozenMoneyText.setText("￥"  + incomeInfo.getWithdrawAmount() + " 提现中...");
						totalIncomeText.setText("累计收入：￥" + incomeInfo.getTotalIncome());
					}
					else
					{
						balanceText.setText("￥0");
						frozenMoneyText.setText("￥0 提现中...");
						totalIncomeText.setText("累计收入：￥0");
					}
				}
				else
				{
					// On a failed business response only a toast appears; rootLayout stays hidden
					// from loadIncome, so no amounts are shown.
					ToastUtils.showToast(IncomeActivity.this, response.getMsg());
				}
			}
			
			@Override
			public void onFailure(ErrorType type, String des)
			{
				// A network failure shows the error state, whose retry listener was set in
				// resetViews.
				loadingView.showError();
			}
		});
	}
	
	@Event({R.id.Button_Cash, R.id.TextView_Detail})
	private void onClick(View view)
	{
		if(view.getId() == R.id.Button_Cash)
		{
			// A zero or negative balance, or no loaded info, blocks withdrawal with a toast.
			if(incomeInfo == null || incomeInfo.getBalance() <= 0)
			{
				ToastUtils.showToast(IncomeActivity.this, "余额不足");
			}else {
				double balance = incomeInfo.getBalance();
				Intent intent = new Intent(this, CashActivity.class);
				// Passed as a double extra under "balance".
				intent.putExtra("balance",balance);
				startActivity(intent);
			}
		}
		else if(view.getId() == R.id.TextView_Detail)
		{
			ActivityNavigator.openActivity(this, IncomeDetailActivity.class);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventRefreshAuth(UserInfoReloadedEvent event)
	{
		resetViews();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventRefreshUserIncome(CashAppliedEvent event)
	{
		loadIncome();
	}
}
