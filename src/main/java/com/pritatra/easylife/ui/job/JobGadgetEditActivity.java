/*
 * Lets the user build or edit the list of accessories attached to an order, show its running
 * total, and submit it. onCreate takes the order id, the accessory-order id and the order type
 * from the intent, or from saved state after recreation. When an accessory-order id is present,
 * loadGadgetInfo fetches its current items into the adapter. Selections arrive as GadgetHolder
 * events and count changes as GadgetCountChangedEvent, and both recompute the total from the
 * adapter's list. Submit turns that list into OrderCostInfo records, sends them through one of two
 * APIs chosen by the order type, and on success posts JobDetailHolder and GadgetSubmitEvent before
 * closing.
 */
package com.pritatra.easylife.ui.job;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.JobRequests;
import com.pritatra.easylife.api.TrainOrderApi;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.job.GadgetInfo;
import com.pritatra.easylife.data.entity.job.GadgetResponse;
import com.pritatra.easylife.data.entity.job.OrderCostInfo;
import com.pritatra.easylife.data.event.GadgetCountChangedEvent;
import com.pritatra.easylife.data.event.GadgetHolder;
import com.pritatra.easylife.data.event.GadgetSubmitEvent;
import com.pritatra.easylife.data.event.JobDetailHolder;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.job.adapter.GadgetAdapter;
import com.pritatra.easylife.utils.DialogUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_job_gadget_edit)
public class JobGadgetEditActivity extends BaseActivity
{
	@ViewInject(R.id.ImageView_Gadget)
	private ImageView gadgetImage;

	@ViewInject(R.id.TextView_Amount)
	private TextView amountText;

	@ViewInject(R.id.RelativeLayout_Amount)
	private RelativeLayout amountLayout;

	@ViewInject(R.id.RecyclerView)
	private RecyclerView recyclerView;

	@ViewInject(R.id.LoadingView)
	private SpecialLoadingView loadingView;

	/**
	 * Holds the list being edited; both the total and the submitted records are read from its
	 * getGadgets().
	 */
	private GadgetAdapter adapter;

	/**
	 * The order id.
	 */
	private String orderId;

	/**
	 * The gadget order id.
	 */
	private String gadgetId;

	/**
	 * An order type of 1 sends the submission through TrainOrderApi and any other value through
	 * JobRequests; it is 0 when the intent extra is absent.
	 */
	private int orderType;

	/**
	 * Holds only the pending load of an existing accessory order, so it can be cancelled before a
	 * reload and in onDestroy; submit calls are not stored here.
	 */
	private BaseRequest request;

	@Event({R.id.Button_Submit, R.id.ImageView_Gadget})
	private void onClick(View view)
	{
		switch (view.getId()) {
			case R.id.ImageView_Gadget:
				ActivityNavigator.openActivity(JobGadgetEditActivity.this, JobGadgetSearchActivity.class);
				break;
			case R.id.Button_Submit:
				List<GadgetInfo> gadgets = adapter.getGadgets();
				if (gadgets != null && !gadgets.isEmpty()) {

				}

				// Each GadgetInfo is copied into an OrderCostInfo with business type 1; when the
				// adapter gives null, the request still goes out with an empty list.
				List<OrderCostInfo> gadgets2 = new ArrayList<>();
				if (gadgets != null)
				{
					for (GadgetInfo gadget : gadgets)
					{
						OrderCostInfo c = new OrderCostInfo();
						c.setId(gadget.getId());
						c.setBusinessId(gadget.getAccesId());

						c.setCommision(gadget.getAccesCommision());
						c.setName(gadget.getAccesName());
						c.setNumber(gadget.getAccesNum());
						c.setPrice(gadget.getAccesPrice());
						c.setBusinessType(1);

						gadgets2.add(c);
					}
				}
				// The progress dialog is dismissed in both callbacks, so it never outlives the
				// request's answer.
				final Dialog progressDialog = DialogUtils.showProgressDialog(JobGadgetEditActivity.this, R.string.submiting_data);
				UserInfo userInfo = UserSession.getInstance().getUserInfo();
				RequestCallback callback = new RequestCallback()
				{
					@Override
					public void onSuccess(Object object)
					{
						BaseHttpResponse response = (BaseHttpResponse) object;
						progressDialog.dismiss();
						// On success, JobDetailHolder and GadgetSubmitEvent are posted before
						// finish() so other screens can refresh; a server-side refusal only shows
						// its message and keeps the screen open.
						if (response.isSuccessfull())
						{
							ToastUtils.showToast(JobGadgetEditActivity.this, R.string.data_submit_success);
							EventBus.getDefault().post(new JobDetailHolder());
							EventBus.getDefault().post(new GadgetSubmitEvent());
							finish();
						}
						else
						{
							ToastUtils.showToast(JobGadgetEditActivity.this, response.getMsg());
						}
					}

					@Override
					public void onFailure(ErrorType errorCode, String message)
					{
						progressDialog.dismiss();
						ToastUtils.showToast(JobGadgetEditActivity.this, R.string.network_err_info);
					}
				};
				// The same callback and item list go to either API; only the order type decides
				// which one.
				if (orderType == 1)
					TrainOrderApi.addAccessory(userInfo.getServantId(), orderId, gadgetId, gadgets2, callback);
				else
					JobRequests.addAccessory(userInfo.getServantId(), orderId, gadgetId, gadgets2, callback);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so GadgetHolder and GadgetCountChangedEvent only
		// reach a live screen.
		EventBus.getDefault().register(this);

		// Saved state is read after the intent extras, so after recreation the saved values win.
		orderId = getIntent().getStringExtra("order_id");
		gadgetId = getIntent().getStringExtra("gadget_id");
		orderType = getIntent().getIntExtra("order_type", 0);
		if (savedInstanceState != null)
		{
			orderId = savedInstanceState.getString("order_id");
			gadgetId = savedInstanceState.getString("gadget_id");
			orderType = savedInstanceState.getInt("order_type", 0);
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		adapter = new GadgetAdapter(this, 2);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		// The screen starts with no items and a total of ￥0 until loadGadgetInfo fills them.
		adapter.setGadgets((List<GadgetInfo>) null);
		amountText.setText("￥0");
		loadGadgetInfo();

		// The retry button on the loading view repeats the same fetch.
		loadingView.setRetryListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadGadgetInfo();
			}
		});

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);

		// Stops a fetch that is still running when the screen goes away.
		if (request != null && !request.isCanceled())
			request.cancel();
	}

	/**
	 * Each newly chosen accessory starts with a count of 1 before it is added, and the total is
	 * recomputed at once.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventGadgetSelect(GadgetHolder holder)
	{
		GadgetInfo gadget = holder.getGadget();
		gadget.setAccesNum(1);
		adapter.addGadget(gadget);
		updateTotalAmount();
	}

	/**
	 * Count changes carry no data; the total is rebuilt from the adapter's current list.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventGadgetCountUpdate(GadgetCountChangedEvent event)
	{
		updateTotalAmount();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("order_id", orderId);
		outState.putString("gadget_id", gadgetId);
		outState.putInt("order_type", orderType);
	}

	/**
	 * With no accessory-order id (null or blank) nothing is fetched: the amount row and the add
	 * button are shown for an empty list. Otherwise they stay hidden behind the loading view until
	 * a successful response.
	 */
	final void loadGadgetInfo(){
		if (request != null && !request.isCanceled())
			request.cancel();

		if (gadgetId == null || StringUtils.isBlank(gadgetId)){
			amountLayout.setVisibility(View.VISIBLE);
			gadgetImage.setVisibility(View.VISIBLE);
			return;
		}

		amountLayout.setVisibility(View.GONE);
		gadgetImage.setVisibility(View.GONE);

		loadingView.showLoading();

		request = JobRequests.getAccesOrderInfo(gadgetId, new RequestCallback()
		{
			@Override
			public void onSuccess(Object object)
			{
				GadgetResponse response = (GadgetResponse) object;
				// The loading view is hidden on any response; if the server reports failure, the
				// amount row and add button stay hidden and only the message is shown.
				loadingView.setVisibility(View.GONE);
				if (response.isSuccessfull())
				{
					amountLayout.setVisibility(View.VISIBLE);
					gadgetImage.setVisibility(View.VISIBLE);

					ListResult<GadgetInfo> result = response.getResult();
					// If the result or its list is null, the adapter and the ￥0 total are left
					// unchanged.
					List<GadgetInfo> gadgets = result == null ? null : result.getList();
					if (gadgets != null)
					{
						adapter.setGadgets(gadgets);
						if (gadgets.isEmpty())
							amountText.setText("￥0");
						else
						{
							double amount = 0;
							for (GadgetInfo gadgetInfo : gadgets)
							{
								// Example: items priced 12.5 × 2 and 3 × 1 give 28, shown as
								// "￥28.00".
								amount += gadgetInfo.getAccesPrice() * gadgetInfo.getAccesNum();
							}
							DecimalFormat decimalFormat = new DecimalFormat("0.00");
							amountText.setText(String.format("￥%s", decimalFormat.format(amount)));
						}
					}
				}
				else
				{
					ToastUtils.showToast(JobGadgetEditActivity.this, response.getMsg());
				}
			}

			@Override
			public void onFailure(ErrorType errorCode, String message)
			{
				// A network failure switches the loading view to its error state, where the retry
				// listener calls this method again.
				loadingView.showError();
			}
		});
	}

	/**
	 * Sums price × count for every item, as loadGadgetInfo does, but forms each product with
	 * BigDecimal before adding it as a double. Example: 2.5 × 3 plus 1.2 × 1 gives 8.7, shown as
	 * "￥8.70".
	 */
	private void updateTotalAmount(){
		List<GadgetInfo> gadgets = adapter.getGadgets();
		if (gadgets.isEmpty())
			amountText.setText("￥0");
		else
		{
			double amount = 0;
			for (GadgetInfo gadgetInfo : gadgets)
			{
				double price = gadgetInfo.getAccesPrice();
				BigDecimal fa = new BigDecimal(price);
				BigDecimal fc = new BigDecimal(gadgetInfo.getAccesNum());
				BigDecimal ft = fa.multiply(fc);
				amount = amount + ft.doubleValue();
			}
			DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
			String p = decimalFormat.format(amount);//format 返回的是字符串
			amountText.setText(String.format("￥%s", p));
		}
	}

}
