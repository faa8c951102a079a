/*
 * Shows the detail of one order and lets the user act on it. onViewCreated wires the adapters and
 * calls refreshDetail, whose success callback stores orderDetail and fills every section; the
 * click handlers, submitAudit and updateMoreLayout all read that stored detail afterwards. The
 * fragment posts and also listens for EventBus events: a JobDetailHolder whose detail is null
 * reloads the whole order, and a JobProcessChangedEvent reloads only the progress list.
 * Completing, passing or rejecting the order asks the server, posts a JobDetailHolder and closes
 * the host activity, while setting a service time leaves the screen open. The order id survives
 * recreation through the saved-state bundle.
 */
package com.pritatra.easylife.ui.brand;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.TrainOrderApi;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.job.JobDetailInfo;
import com.pritatra.easylife.data.entity.job.JobDetailResponse;
import com.pritatra.easylife.data.entity.job.JobOrderMode;
import com.pritatra.easylife.data.entity.job.JobOrderType;
import com.pritatra.easylife.data.entity.job.JobProcessResponse;
import com.pritatra.easylife.data.entity.job.OrderCustomer;
import com.pritatra.easylife.data.entity.job.OrderFlow;
import com.pritatra.easylife.data.entity.job.OrderMerchant;
import com.pritatra.easylife.data.entity.job.OrderServant;
import com.pritatra.easylife.data.entity.job.OrderSpace;
import com.pritatra.easylife.data.event.JobDetailHolder;
import com.pritatra.easylife.data.event.JobProcessChangedEvent;
import com.pritatra.easylife.global.ScreenParams;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.base.BaseFragment;
import com.pritatra.easylife.ui.job.JobCommissionActivity;
import com.pritatra.easylife.ui.job.JobSceneActivity;
import com.pritatra.easylife.ui.job.JobSpaceActivity;
import com.pritatra.easylife.ui.job.adapter.CaseAdapter;
import com.pritatra.easylife.ui.job.adapter.JobProcessAdapter;
import com.pritatra.easylife.ui.job.adapter.JobProductAdapter;
import com.pritatra.easylife.ui.job.adapter.JobRemarkAdapter;
import com.pritatra.easylife.ui.job.adapter.OrderFlowAdapter;
import com.pritatra.easylife.ui.job.adapter.PeopleAdapter;
import com.pritatra.easylife.ui.job.adapter.ProductAdapter;
import com.pritatra.easylife.ui.job.adapter.ProductSceneAdapter;
import com.pritatra.easylife.ui.job.status.StatusBar;
import com.pritatra.easylife.ui.knowledge.adapter.PlanHeaderPhotoAdapter;
import com.pritatra.easylife.utils.DialogUtils;
import com.pritatra.easylife.utils.PhoneUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.BrandGridView;
import com.pritatra.easylife.widget.SpecialLoadingView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_job_order_detail)
public class TrainOrderFragment extends BaseFragment {
	@ViewInject(R.id.LinearLayout_RootView)private LinearLayout rootLayout;
	@ViewInject(R.id.LinearLayout_Status)private LinearLayout statusLayout;
	/**
	 * These three wrap the stage views inside statusLayout, in order from the first stage to the
	 * last; refreshDetail sets their arrows and icons from the order status.
	 */
	private StatusBar doingStatusView;
	private StatusBar checkingStatusView;
	private StatusBar doneStatusView;
	@ViewInject(R.id.TextView_Job_Desc)private TextView descText;
	@ViewInject(R.id.TextView_Job_No)private TextView orderNoText;
	@ViewInject(R.id.TextView_Job_Type)private TextView typeText;
	@ViewInject(R.id.LinearLayout_Job_Business)private LinearLayout businessLayout;
	@ViewInject(R.id.TextView_Job_Business)private TextView businessText;
	@ViewInject(R.id.View_Business)private View businessDivider;
	@ViewInject(R.id.TextView_Job_Customer)private TextView customerText;
	@ViewInject(R.id.TextView_Job_Address)private TextView addressText;
	@ViewInject(R.id.ImageView_Address_Look)private ImageView addressLookIcon;
	@ViewInject(R.id.View_Address)private View addressDivider;
	@ViewInject(R.id.LinearLayout_Job_Remarks)private LinearLayout remarksLayout;
	@ViewInject(R.id.TextView_Job_Remarks)private TextView remarksText;
	@ViewInject(R.id.RecyclerView_Product)private RecyclerView productList;
	@ViewInject(R.id.RelativeLayout_Product_Total)private RelativeLayout productTotalLayout;
	@ViewInject(R.id.TextView_Product_Total)private TextView productTotalText;
	@ViewInject(R.id.LinearLayout_Job_Flow)private LinearLayout flowLayout;
	@ViewInject(R.id.RecyclerView_Flow)private RecyclerView flowList;
	@ViewInject(R.id.LinearLayout_Job_Progress)LinearLayout progressLayout;
	@ViewInject(R.id.RecyclerView_Progress)private RecyclerView progressList;
	@ViewInject(R.id.LinearLayout_Job_Case)private LinearLayout caseLayout;
	@ViewInject(R.id.RecyclerView_Case)private RecyclerView caseList;
	@ViewInject(R.id.LinearLayout_Joiner)private LinearLayout joinerLayout;
	@ViewInject(R.id.RecyclerView_Joiner)private RecyclerView joinerList;
	@ViewInject(R.id.GridView_Photo)private BrandGridView photoGrid;
	@ViewInject(R.id.LinearLayout_Job_Cost)private LinearLayout costLayout;
	@ViewInject(R.id.LinearLayout_Job_Commission)private LinearLayout commissionLayout;
	@ViewInject(R.id.TextView_Commission)private TextView commissionText;
	@ViewInject(R.id.TextView_Commission_Detail)private TextView commissionDetailText;
	@ViewInject(R.id.Button_Finish)private Button finishButton;
	@ViewInject(R.id.Button_Pass)private Button passButton;
	@ViewInject(R.id.Button_Unpass)private Button unpassButton;
	@ViewInject(R.id.LoadingView)private SpecialLoadingView loadingView;
	@ViewInject(R.id.FlowLayout_More)private FlowLayout moreFlowLayout;
	@ViewInject(R.id.LinearLayout_More_Date)private LinearLayout moreDateLayout;
	@ViewInject(R.id.LinearLayout_More_Remark)private LinearLayout moreRemarkLayout;
	@ViewInject(R.id.LinearLayout_More_Report)private LinearLayout moreReportLayout;
	@ViewInject(R.id.LinearLayout_More_Service)private LinearLayout moreServiceLayout;
	@ViewInject(R.id.LinearLayout_More_Job)private LinearLayout moreJobLayout;
	@ViewInject(R.id.LinearLayout_More_Gadget)private LinearLayout moreGadgetLayout;
	@ViewInject(R.id.LinearLayout_Job_Remark)private LinearLayout remarkLayout;
	@ViewInject(R.id.RecyclerView_Remark)private RecyclerView remarkList;
	/**
	 * Holds the detail request that is still in flight. It is cancelled before each new load and
	 * in onDestroy, so a late reply from an older call cannot fill the views after a newer one.
	 */
	private BaseRequest request;

	private CaseAdapter caseAdapter;
	private PeopleAdapter joinerAdapter;
	private PlanHeaderPhotoAdapter photoAdapter;
	private OrderFlowAdapter flowAdapter;
	/**
	 * Stays package-visible and is filled only by onEventJobProcessChange; refreshDetail just
	 * reads its current count to decide whether the progress section shows.
	 */
	JobProcessAdapter progressAdapter;
	/**
	 * Null until the first successful load. The click handlers, submitAudit and updateMoreLayout
	 * all dereference it, so they rely on the load having finished first.
	 */
	JobDetailInfo orderDetail;
	/**
	 * Built the first time the date row is tapped and reused on every later tap.
	 */
	private TimePickerView datePicker;
	protected String orderId;
	/**
	 * Passed unchanged to both getOrder and getProcess.
	 */
	protected String accountId;
	/**
	 * Chooses the bottom buttons. When true, the pass and reject buttons can appear; when false,
	 * the finish button can appear.
	 */
	protected boolean canReview;

	/**
	 * Stores the id under "order_id", the same key that onViewCreated reads and
	 * onSaveInstanceState writes, so all three must stay in step.
	 */
	public static TrainOrderFragment newInstance(String orderId) {
		TrainOrderFragment fragment = new TrainOrderFragment();
		Bundle arguments = new Bundle();
		arguments.putString("order_id", orderId);
		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * Sets up the status bars and list adapters, hides every action button until a status is
	 * known, then starts the first load.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onViewCreated can run again for the same fragment instance when its view is rebuilt, and
		// registering twice would throw. Unregistering happens only in onDestroy.
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		Bundle args = getArguments();
		if(args != null) {
			orderId = args.getString("order_id");
		}
		// A saved bundle wins over the arguments, so the id stored by onSaveInstanceState is the
		// one used after recreation.
		if(savedInstanceState != null) {
			orderId = savedInstanceState.getString("order_id");
		}
		doingStatusView = new StatusBar(statusLayout, R.id.layout_doing);
		checkingStatusView = new StatusBar(statusLayout, R.id.layout_checking);
		doneStatusView = new StatusBar(statusLayout, R.id.layout_done);
		doingStatusView.setVisibility(View.VISIBLE);
		doingStatusView.setStatusText("处理中");
		checkingStatusView.setVisibility(View.VISIBLE);
		checkingStatusView.setStatusText("待评审");
		doneStatusView.setVisibility(View.VISIBLE);
		doneStatusView.setStatusText("已处理");

		progressAdapter = new JobProcessAdapter(getActivity(), 1);
		progressAdapter.setOrderType(1);
		progressList.setAdapter(progressAdapter);
		progressList.setLayoutManager(new LinearLayoutManager(getActivity()));

		caseAdapter = new CaseAdapter(getActivity());
		caseList.setAdapter(caseAdapter);
		caseList.setLayoutManager(new LinearLayoutManager(getActivity()));

		joinerAdapter = new PeopleAdapter(getActivity());
		joinerList.setAdapter(joinerAdapter);
		joinerList.setLayoutManager(new LinearLayoutManager(getActivity()));
		
		// The product list gets its adapter only after loading, because the adapter type depends
		// on the order type.
		productList.setLayoutManager(new LinearLayoutManager(getContext()));
		
		photoAdapter = new PlanHeaderPhotoAdapter(getContext());
		photoGrid.setAdapter(photoAdapter);
		
		flowAdapter = new OrderFlowAdapter(getContext());
		flowAdapter.setOrderTypeFlow();
		flowList.setAdapter(flowAdapter);
		flowList.setLayoutManager(new LinearLayoutManager(getActivity()));
		
		finishButton.setVisibility(View.GONE);
		passButton.setVisibility(View.GONE);
		unpassButton.setVisibility(View.GONE);
		refreshDetail();
		
		// Retrying runs the same path as the first load, including cancelling any pending request.
		loadingView.setRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshDetail();
			}
		});
	}

	/**
	 * Hides the content behind the loading view and requests the order. On a successful reply it
	 * fills every section from the returned detail; on any failure it shows the error view, which
	 * offers retry.
	 */
	final void refreshDetail() {
		if(request != null && !request.isCanceled()) {
			request.cancel();
		}
		rootLayout.setVisibility(View.GONE);
		loadingView.showLoading();
		request = TrainOrderApi.getOrder(accountId, orderId, new RequestCallback() {

			@Override
			public void onFailure(ErrorType type, String errMsg) {
				loadingView.showError();
			}

			@Override
			public void onSuccess(Object obj) {
				JobDetailResponse response = (JobDetailResponse) obj;
				loadingView.setVisibility(View.GONE);
				if (response.isSuccessfull()) {
					orderDetail = response.getResult();
					// Posts the loaded detail for other listeners. onEventJobChange in this
					// fragment reloads only for holders whose detail is null, which keeps this
					// post from starting another load as long as the holder returns the detail it
					// was built with.
					EventBus.getDefault().post(new JobDetailHolder(orderDetail));
					rootLayout.setVisibility(View.VISIBLE);
					doingStatusView.setVisibility(View.VISIBLE);
					doingStatusView.setArrows(true, false);
					checkingStatusView.setVisibility(View.VISIBLE);
					checkingStatusView.setArrows(false, false);
					doneStatusView.setVisibility(View.VISIBLE);
					doneStatusView.setArrows(false, true);
					// Only statuses 1, 4 and 5 change the stage icons. Any other status keeps the
					// arrows set above and leaves the icons as they were.
					switch (orderDetail.getStatus()) {
					case 1:
						doneStatusView.setIconState(true, false, R.mipmap.chuli);
						checkingStatusView.setIconState(true, true, R.mipmap.pingshen1);
						doingStatusView.setIconState(true, true, R.mipmap.chulizhong1);
						break;
					case 4:
						doneStatusView.setIconState(false, false, R.mipmap.chuli2);
						checkingStatusView.setIconState(false, false, R.mipmap.pingshen2);
						doingStatusView.setIconState(true, false, R.mipmap.chulizhong1);
						break;
					case 5:
						doneStatusView.setIconState(false, false, R.mipmap.chuli2);
						checkingStatusView.setIconState(true, false, R.mipmap.pingshen);
						doingStatusView.setIconState(true, true, R.mipmap.chulizhong1);
						break;
					default:
						break;
					}
					descText.setText(orderDetail.getOrderStatusDescServant());
					
					OrderCustomer customer = orderDetail.getOrderCustomerVo();
					OrderServant servant = orderDetail.getOrderServantVo();
					OrderMerchant merchant = orderDetail.getOrderMerchantVo();

					orderNoText.setText(orderDetail.getOrderNo());
					typeText.setText(JobOrderMode.getTitle(orderDetail.getType()) + " | " + JobOrderType.getTitle(orderDetail.getServiceType()));
					
					// Without a merchant the whole merchant row and its divider are hidden, and
					// the merchant click does nothing.
					if(merchant != null){
						businessLayout.setVisibility(View.VISIBLE);
						businessDivider.setVisibility(View.VISIBLE);
						if(StringUtils.isBlank(merchant.getPhone())){
							businessText.setText(merchant.getName());
						}else{
							String name = merchant.getName();
							if(name == null){
								name = "";
							}
							// The name always ends with this appended suffix, so the span below
							// always lies inside the text. An empty name gives length 7, and the
							// span covers characters 3 to 7.
							name += " | 联系商家";
							// highlight the trailing four-character contact label
							SpannableStringBuilder ssb = new SpannableStringBuilder(name);
							int color = ContextCompat.getColor(getContext(),R.color.colorPrimary);
							ForegroundColorSpan span = new ForegroundColorSpan(color);
							ssb.setSpan(span, name.length()-4,name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							businessText.setText(ssb);
						}
					}else{
						businessLayout.setVisibility(View.GONE);
						businessDivider.setVisibility(View.GONE);
					}
					
					// Mirrors the merchant row: a blank mobile number shows only the plain name,
					// and tapping the customer row then places no call.
					if(StringUtils.isBlank(customer.getMobile())){
						customerText.setText(customer.getName());
					}else{
						String name = customer.getName();
						if(name == null){
							name = "";
						}
						name += " | 联系客户";
						SpannableStringBuilder ssb = new SpannableStringBuilder(name);
						int color = ContextCompat.getColor(getContext(),R.color.colorPrimary);
						ForegroundColorSpan span = new ForegroundColorSpan(color);
						ssb.setSpan(span, name.length()-4,name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						customerText.setText(ssb);
					}
					
					// A blank address shows as empty text.
					addressText.setText(StringUtils.trimToNull(customer.getAddress()));
					// A disabled view does not fire its click listener, so with no location the
					// address cannot open the map, and the look icon is hidden as well.
					if(StringUtils.isBlank(customer.getLocation())){
						addressLookIcon.setVisibility(View.GONE);
						addressText.setEnabled(false);
					}else{
						addressLookIcon.setVisibility(View.VISIBLE);
						addressText.setEnabled(true);
					}
					remarksText.setText(merchant != null ? merchant.getRemarks() : null);
					// Remarks appear only for type 1 orders that have a merchant with non-blank
					// remarks. The address divider is shown or hidden together with them.
					if(orderDetail.getType() == 1 && merchant != null && (!StringUtils.isBlank(merchant.getRemarks()))){
						remarksLayout.setVisibility(View.VISIBLE);
						addressDivider.setVisibility(View.VISIBLE);
					}else{
						addressDivider.setVisibility(View.GONE);
						remarksLayout.setVisibility(View.GONE);
					}
					
					// Type 3 lists products grouped by space and shows a summary line. Type 1 uses
					// ProductAdapter, and every other type uses JobProductAdapter with no summary.
					if(orderDetail.getType() == 3){
						ProductSceneAdapter productSceneAdapter = new ProductSceneAdapter(getContext());
						productSceneAdapter.loadSpaces(orderDetail.getOrderSpaceVoList(), true);
						productSceneAdapter.setOrderType(1);
						productList.setAdapter(productSceneAdapter);
						// A space whose product list is null counts as zero products. For example,
						// spaces holding 3, 2 and null products give "3 spaces, 5 products" in the
						// formatted line.
						if(orderDetail.getOrderSpaceVoList() != null){
							int productCount = 0;
							for(OrderSpace space : orderDetail.getOrderSpaceVoList()){
								if(space.getOrderProductInfoList() != null){
									productCount += space.getOrderProductInfoList().size();
								}
							}
							productTotalLayout.setVisibility(View.VISIBLE);
							String text = "共有%d个空间，%d款产品";
							text = String.format(text, orderDetail.getOrderSpaceVoList().size(),productCount);
							productTotalText.setText(text);
						}else{
							productTotalLayout.setVisibility(View.GONE);
						}
					}else {
						if(orderDetail.getType() == 1){
							ProductAdapter mProductAdapter = new ProductAdapter(getContext());
							mProductAdapter.setProducts(orderDetail.getOrderProductVoList());
							productList.setAdapter(mProductAdapter);
						}else{
							JobProductAdapter mProductAdapter = new JobProductAdapter(getContext());
							mProductAdapter.setFlowOrderType();
							mProductAdapter.setOrderProducts(orderDetail.getOrderProductVoList());
							productList.setAdapter(mProductAdapter);
						}
						productTotalLayout.setVisibility(View.GONE);
					}


					// Null and empty case lists both hide the section, and the adapter keeps
					// whatever cases it held before.
					if (orderDetail.getCases() == null || orderDetail.getCases().size() == 0) {
						caseLayout.setVisibility(View.GONE);
					} else {
						caseLayout.setVisibility(View.VISIBLE);
						caseAdapter.setCases(orderDetail.getCases());
					}

					// Visibility follows whatever the adapter currently holds; nothing in this
					// callback changes its items.
					if(joinerAdapter.getItemCount() > 0) {
						joinerLayout.setVisibility(View.VISIBLE);
					} else {
						joinerLayout.setVisibility(View.GONE);
					}
					
					if(progressAdapter.getItemCount() == 0) {
						progressLayout.setVisibility(View.GONE);
					} else {
						progressLayout.setVisibility(View.VISIBLE);
					}
					
					List<OrderFlow> flows = orderDetail.getOrderFlowVoList();
					// A null or empty flow list hides the section and leaves the adapter's earlier
					// flows untouched.
					if(flows != null && flows.size() > 0){
						flowLayout.setVisibility(View.VISIBLE);
						flowAdapter.setFlows(flows);
					}else{
						flowLayout.setVisibility(View.GONE);
					}
					
					double price = orderDetail.getPrice();
					// Any price of 0.009 or less hides the commission row. Larger prices print
					// with two decimals, so 12.5 shows as "12.50". The cost layout is hidden in
					// both branches.
					if(price > 0.009){
						DecimalFormat decimalFormat = new DecimalFormat("#0.00");//格式化小数
						commissionLayout.setVisibility(View.VISIBLE);
						costLayout.setVisibility(View.GONE);
						commissionText.setText(decimalFormat.format(price));
						commissionText.setVisibility(View.VISIBLE);
						commissionDetailText.setVisibility(View.GONE);
					}else{
						commissionText.setVisibility(View.GONE);
						commissionDetailText.setVisibility(View.GONE);
						commissionLayout.setVisibility(View.GONE);
						costLayout.setVisibility(View.GONE);
					}
					
					// The buttons are reset before the status check so that a reload after a
					// status change does not leave buttons from the old status on screen.
					finishButton.setVisibility(View.GONE);
					passButton.setVisibility(View.GONE);
					unpassButton.setVisibility(View.GONE);
					if(canReview){
						if(orderDetail.getStatus() == 5){
							passButton.setVisibility(View.VISIBLE);
							unpassButton.setVisibility(View.VISIBLE);
						}
						if(orderDetail.getStatus() == 1){
						}
					}else{
						// Without review rights, the finish button shows for every status except 1
						// and 5.
						if(orderDetail.getStatus() != 1 && orderDetail.getStatus() != 5){
							finishButton.setText("处理完成");
							finishButton.setVisibility(View.VISIBLE);
						}
						if(orderDetail.getStatus() == 5){
						}
					}
					
					// Each load builds a new remark adapter. A null or empty remark list only
					// hides the section.
					if(orderDetail.getOrderRemarkVoList() != null && orderDetail.getOrderRemarkVoList().size() > 0){
						remarkLayout.setVisibility(View.VISIBLE);
						JobRemarkAdapter remarkAdapter = new JobRemarkAdapter(getContext());
						remarkList.setAdapter(remarkAdapter);
						remarkAdapter.setRemarks(orderDetail.getOrderRemarkVoList());
					}else{
						remarkLayout.setVisibility(View.GONE);
					}
					// Runs last because it reads the status and type of the detail that was just
					// stored.
					updateMoreLayout();
				} else {
					// The server answered but reported failure. The error view with retry appears,
					// and the server's message is shown.
					loadingView.showError();
					ToastUtils.showToast(getActivity(), response.getMsg());
				}
			}
		});
	}

	@Event({R.id.TextView_Job_Type, R.id.TextView_Job_No
		, R.id.TextView_Job_Business, R.id.TextView_Job_Customer, R.id.TextView_Job_Address
		, R.id.TextView_Job_Scene, R.id.TextView_Product_Total, R.id.TextView_Job_Info_Others
		, R.id.TextView_Job_Progress_All, R.id.LinearLayout_Job_Commission, R.id.Button_Finish
		, R.id.Button_Pass, R.id.Button_Unpass, R.id.LinearLayout_More_Date, R.id.LinearLayout_More_Service
		, R.id.LinearLayout_More_Job, R.id.LinearLayout_More_Gadget})
	private void onClick(View v) {
		// Every branch except the type row reads orderDetail, so these taps depend on a finished
		// load.
		switch (v.getId()) {
		case R.id.TextView_Job_No:
			// The app name is used as the clipboard label.
			PhoneUtils.copyToClipboard(getActivity(), getString(R.string.app_name), orderDetail.getOrderNo());
			ToastUtils.showToast(getActivity(), "已复制");
			break;
		case R.id.TextView_Job_Type:
			break;
		case R.id.TextView_Job_Business:
			OrderMerchant merchant = orderDetail.getOrderMerchantVo();
			if(merchant != null && !StringUtils.isBlank(merchant.getPhone())){
				PhoneUtils.callPhone(getContext(), merchant.getPhone());
			}
			break;
		case R.id.TextView_Job_Customer:
			OrderCustomer customer = orderDetail.getOrderCustomerVo();
			if(!StringUtils.isBlank(customer.getMobile())){
				PhoneUtils.callPhone(getContext(), customer.getMobile());
			}
			break;
		case R.id.TextView_Job_Address:
			OrderCustomer customer1 = orderDetail.getOrderCustomerVo();
			if(customer1 != null) {
				ActivityNavigator.openMap(getContext(), customer1.getAddress(), customer1.getLocation());
			}
			break;
		case R.id.TextView_Job_Scene:
			if (orderDetail.getOrderScene() != null) {
				Intent intent = new Intent(getContext(), JobSceneActivity.class);
				intent.putExtra("orderSceneId", orderDetail.getOrderScene());
				startActivity(intent);
			}
			break;
		case R.id.TextView_Product_Total:
			if(orderDetail.getOrderSpaceVoList() != null) {
				Intent intent = new Intent(getContext(), JobSpaceActivity.class);
				// The list is passed as a Serializable extra, so at runtime it must be an
				// ArrayList for this cast to succeed.
				intent.putExtra("OrderSpaceList", (ArrayList) orderDetail.getOrderSpaceVoList());
				intent.putExtra("order_type", 1);
				getContext().startActivity(intent);
			}
			break;
		case R.id.TextView_Job_Info_Others:
			ActivityNavigator.openJobExtra(getContext(), orderDetail);
			break;
		case R.id.TextView_Job_Progress_All:
			ActivityNavigator.openJobProgress(getContext(), orderDetail);
			break;
		case R.id.LinearLayout_Job_Commission:
			// The cost list is copied into a new ArrayList before being put in the intent. An
			// empty or null list makes the tap do nothing.
			List costs = orderDetail.getOrderCostVoList();//获取费用情况模块信息
			if(costs != null && costs.size() > 0){
				Intent intent = new Intent(getActivity(), JobCommissionActivity.class);
				intent.putExtra("order_cost", new ArrayList(costs));
				startActivity(intent);
			}
			break;
		// Asks for confirmation first. Only the positive button submits; the negative button does
		// nothing beyond closing the dialog.
		case R.id.Button_Finish:{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
			builder.setTitle("确认完成工单？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					final Dialog progressDialog = DialogUtils.showProgressDialog(getActivity(), R.string.submiting_data);
					final RequestCallback callback = new RequestCallback() {
						@Override
						public void onFailure(ErrorType errorType, String errorInfo) {
							progressDialog.dismiss();
							ToastUtils.showToast(getActivity(), R.string.network_err_info);
						}

						@Override
						public void onSuccess(Object obj) {
							BaseHttpResponse response = (BaseHttpResponse) obj;
							progressDialog.dismiss();
							// On success it posts a JobDetailHolder and finishes the host
							// activity, so this fragment does not reload itself. On failure the
							// progress dialog closes and the screen stays.
							if(response.isSuccessfull()) {
								ToastUtils.showToast(getActivity(), R.string.data_submit_success);
								EventBus.getDefault().post(new JobDetailHolder(1));
								getActivity().finish();
							} else {
								ToastUtils.showToast(getActivity(), response.getMsg());
							}
						}
						
					};
					TrainOrderApi.completeOrder(orderDetail.getOrderId(), callback);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.create().show();
			
			break;
		}
		case R.id.Button_Pass:
			submitAudit(true);
			break;
		case R.id.Button_Unpass:
			submitAudit(false);
			break;
			case R.id.LinearLayout_More_Date:
				// The picker and its selection callback are created once. Later taps reuse the
				// same callback, which always reads the current orderDetail.
				if(datePicker == null) {
					datePicker = new TimePickerView(getActivity(), TimePickerView.Type.ALL);
					datePicker.a(new Date());
					datePicker.a();
					datePicker.d();
					datePicker.a(new TimePickerView.a() {
						@Override
						public void a(Date date) {
							final Dialog progressDialog = DialogUtils.showProgressDialog(getActivity(), R.string.submiting_data);
							final RequestCallback callback = new RequestCallback() {
								@Override
								public void onFailure(ErrorType errorType, String errorInfo) {
									progressDialog.dismiss();
									ToastUtils.showToast(getActivity(), R.string.network_err_info);
								}

								@Override
								public void onSuccess(Object obj) {
									BaseHttpResponse response = (BaseHttpResponse) obj;
									progressDialog.dismiss();
									if(response.isSuccessfull()) {
										ToastUtils.showToast(getActivity(), R.string.data_submit_success);
										EventBus.getDefault().post(new JobProcessChangedEvent());
										EventBus.getDefault().post(new JobDetailHolder(1));
									} else {
										ToastUtils.showToast(getActivity(), response.getMsg());
									}
								}
							};
							// Sends the chosen time as epoch milliseconds. On success both events
							// are posted: the process event reloads the progress list here, and
							// the holder event goes to any listener that reloads on it.
							TrainOrderApi.setServiceTime(orderDetail.getOrderId(), date.getTime(), callback);
						}
					});
				}
				datePicker.a(new Date());
				datePicker.b();
				break;
			case R.id.LinearLayout_More_Service:
				ActivityNavigator.openJobServiceEdit(getActivity(), orderDetail.getOrderId(), orderDetail.getServiceContentId());
				break;
			case R.id.LinearLayout_More_Job:
				ActivityNavigator.openJobServiceOrderEdit(getActivity(), orderDetail.getOrderId(), orderDetail.getServiceOrderId(), 1);
				break;
			case R.id.LinearLayout_More_Gadget:
				ActivityNavigator.openJobGadgetEdit(getActivity(), orderDetail.getOrderId(), orderDetail.getAccesOrderId(), 1);
				break;
		}
	}

	/**
	 * Sends code 1 when passing and 2 when rejecting. A successful reply shows the server message,
	 * posts a JobDetailHolder and closes the host activity. A network failure shows a generic
	 * error and leaves the screen open.
	 */
	private void submitAudit(boolean result) {
		final Dialog progressDialog = DialogUtils.showProgressDialog(getActivity(), R.string.submiting_data);
		RequestCallback callback = new RequestCallback() {
			
			@Override
			public void onFailure(ErrorType errorType, String errorInfo) {
				progressDialog.dismiss();
				ToastUtils.showToast(getActivity(), R.string.network_err_info);
			}

			@Override
			public void onSuccess(Object obj) {
				BaseHttpResponse response = (BaseHttpResponse) obj;
				progressDialog.dismiss();
				if(response.isSuccessfull()) {
					ToastUtils.showToast(getActivity(), response.getMsg());
					EventBus.getDefault().post(new JobDetailHolder(1));
					getActivity().finish();
				} else {
					ToastUtils.showToast(getActivity(), response.getMsg());
				}
			}
		};
		TrainOrderApi.checkOrder(orderDetail.getOrderId(), result ? 1 : 2, callback);
	}

	/**
	 * Unregisters from EventBus and cancels a pending detail load. The audit, finish and
	 * service-time requests are not tracked and are not cancelled here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if(request != null && !request.isCanceled()) {
			request.cancel();
		}
	}

	/**
	 * Only holders whose detail is null cause a full reload. Holders that carry a detail are
	 * ignored here.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventJobChange(JobDetailHolder holder) {
		if(holder.getJobDetail() == null) {
			refreshDetail();
		}
	}
	
	/**
	 * Reloads only the progress list. Failures and unsuccessful replies are ignored, so the list
	 * and its visibility stay as they were.
	 */
	@Subscribe(threadMode= ThreadMode.MAIN)
	public void onEventJobProcessChange(JobProcessChangedEvent event) {
		RequestCallback callback = new RequestCallback() {
			@Override
			public void onFailure(ErrorType errorType, String errorInfo) {
			}

			@Override
			public void onSuccess(Object obj) {
				JobProcessResponse response = (JobProcessResponse) obj;
				if (response.isSuccessfull()) {
					// The result is read as a ListResult, and its list is passed to the adapter
					// unchecked.
					List processes = ((ListResult) response.getResult()).getList();
					progressAdapter.setProcessInfos(processes);
					if(progressAdapter.getItemCount() == 0) {
						progressLayout.setVisibility(View.GONE);
					} else {
						progressLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		TrainOrderApi.getProcess(accountId, orderId, callback);
	}
	
	/**
	 * Shows the action strip only for status 4. In that case the date row always shows, type 1
	 * adds the remark row, and other types add the gadget row. For other statuses the strip is
	 * hidden, but its rows keep their earlier visibility.
	 */
	private void updateMoreLayout() {
		if(orderDetail.getStatus() == 4) {
			moreFlowLayout.setVisibility(View.VISIBLE);
			moreDateLayout.setVisibility(View.VISIBLE);
			if(orderDetail.getType() == 1){
				moreJobLayout.setVisibility(View.GONE);
				moreGadgetLayout.setVisibility(View.GONE);
				moreServiceLayout.setVisibility(View.GONE);
				moreRemarkLayout.setVisibility(View.VISIBLE);
			}else {
				moreJobLayout.setVisibility(View.GONE);
				moreGadgetLayout.setVisibility(View.VISIBLE);
				moreServiceLayout.setVisibility(View.GONE);
				moreRemarkLayout.setVisibility(View.GONE);
			}
		} else {
			moreFlowLayout.setVisibility(View.GONE);
		}

		// The report row is hidden for every status and type.
		moreReportLayout.setVisibility(View.GONE);

		// Each child, visible or not, gets half of the strip's width. Before the first layout pass
		// getWidth is 0, so the width is estimated from the screen. For example, a screen 1080
		// wide at density 3 gives 1080 - 72 = 1008, so each child is 504 wide.
		int parentWidth = moreFlowLayout.getWidth();
		if(parentWidth <= 0) {
			// not laid out yet: estimate from the screen width minus side margins
			parentWidth = (int) Math.floor(ScreenParams.screenWidth - 2 * 12 * ScreenParams.density);
		}
		// two items per row
		for(int i = 0; i < moreFlowLayout.getChildCount(); i++) {
			View childView = moreFlowLayout.getChildAt(i);
			ViewGroup.LayoutParams lp = childView.getLayoutParams();
			lp.width = parentWidth / 2;
			childView.setLayoutParams(lp);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under the key that onViewCreated reads from the saved bundle.
		outState.putString("order_id", orderId);
	}
}
