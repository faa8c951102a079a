/*
 * Shows one work order, picked by the order id in the fragment's arguments or saved state, and
 * lets the servant act on it. onViewCreated reads that id, binds the adapters, then starts two
 * independent requests. loadDetail fills the status bars, contact lines, products, cases, flows,
 * commission, client remarks and the action area from the order detail. loadProgress fills only
 * the progress list. EventBus events, pull to refresh and the retry button all rerun these
 * loaders, and the click handler sets the service time, completes the order, places calls or opens
 * other screens using the last loaded jobDetail.
 */
package com.pritatra.easylife.ui.job;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.pritatra.easylife.api.JobRequests;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.account.UserInfo;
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
import com.pritatra.easylife.data.event.TextHolder;
import com.pritatra.easylife.global.ScreenParams;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.base.BaseFragment;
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 工单详情
 */
@ContentView(R.layout.fragment_job_order_detail)
public class JobDetailFragment extends BaseFragment {
    @ViewInject(R.id.LinearLayout_Job_Case)
    private LinearLayout jobCaseLayout;
    @ViewInject(R.id.RecyclerView_Case)
    private RecyclerView caseRecyclerView;

    @ViewInject(R.id.LinearLayout_Joiner)
    private LinearLayout joinerLayout;
    @ViewInject(R.id.RecyclerView_Joiner)
    private RecyclerView joinerRecyclerView;
    @ViewInject(R.id.LinearLayout_Remark)
    private LinearLayout remarkLayout;
    @ViewInject(R.id.TextView_Remark)
    private TextView remarkTextView;
    @ViewInject(R.id.GridView_Photo)
    private BrandGridView photoGridView;
    @ViewInject(R.id.LinearLayout_Finish)
    private LinearLayout finishLayout;
    @ViewInject(R.id.Button_Finish)
    private Button finishButton;
    @ViewInject(R.id.Button_Pass)
    private Button passButton;
    @ViewInject(R.id.Button_Unpass)
    private Button unpassButton;
    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;
    @ViewInject(R.id.FlowLayout_More)
    private FlowLayout moreFlowLayout;
    @ViewInject(R.id.LinearLayout_More_Date)
    private LinearLayout moreDateLayout;
    @ViewInject(R.id.LinearLayout_More_Remark)
    private LinearLayout moreRemarkLayout;
    @ViewInject(R.id.LinearLayout_More_Report)
    private LinearLayout moreReportLayout;
    @ViewInject(R.id.LinearLayout_More_Service)
    private LinearLayout moreServiceLayout;
    @ViewInject(R.id.LinearLayout_More_Job)
    private LinearLayout moreJobLayout;
    @ViewInject(R.id.LinearLayout_More_Gadget)
    private LinearLayout moreGadgetLayout;

    @ViewInject(R.id.LinearLayout_Job_Remark)
    private LinearLayout jobRemarkLayout;
    @ViewInject(R.id.RecyclerView_Remark)
    private RecyclerView jobRemarkRecyclerView;

    /**
     * Order id sent with every request; set in onViewCreated, taken from the arguments and then
     * overridden by saved state when present.
     */
    private String orderId;

    /**
     * Last successfully loaded detail. It is null until the first detail request succeeds, and the
     * click handlers and adjustMoreLayout read it without a null check.
     */
    JobDetailInfo jobDetail;

    /**
     * Progress list adapter. loadProgress fills it, and loadDetail reads its item count to decide
     * whether the progress section is shown.
     */
    private JobProcessAdapter progressAdapter;
    private CaseAdapter caseAdapter;
    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private PeopleAdapter joinerAdapter;
    private PlanHeaderPhotoAdapter photoAdapter;
    private OrderFlowAdapter flowAdapter;

    /**
     * Wrappers over the four status cells inside statusLayout. A detail load shows either the
     * closed cell alone or the other three cells together.
     */
    private StatusBar doingStatus;
    private StatusBar checkingStatus;
    private StatusBar doneStatus;
    private StatusBar closedStatus;

    /**
     * Latest detail request, kept so a newer loadDetail or onDestroy can cancel it before it calls
     * back.
     */
    private BaseRequest request;
    /**
     * Sequence counter for progress requests. Each loadProgress call takes the next value, and a
     * response is applied only if no later call has started since.
     */
    private int progressSeq;
    /**
     * Created on the first tap of the date item and reused afterwards, so its selection listener
     * is attached only once.
     */
    private TimePickerView timePicker;

    @ViewInject(R.id.LinearLayout_RootView)
    private LinearLayout rootLayout;
    @ViewInject(R.id.LinearLayout_Status)
    private LinearLayout statusLayout;

    @ViewInject(R.id.TextView_Job_Desc)
    private TextView jobDescTextView;
    @ViewInject(R.id.TextView_Job_No)
    private TextView jobNoTextView;
    @ViewInject(R.id.TextView_Job_Type)
    private TextView jobTypeTextView;
    @ViewInject(R.id.LinearLayout_Job_Business)
    private LinearLayout businessLayout;
    @ViewInject(R.id.TextView_Job_Business)
    private TextView businessTextView;
    @ViewInject(R.id.View_Business)
    private View businessView;
    @ViewInject(R.id.TextView_Job_Customer)
    private TextView customerTextView;
    @ViewInject(R.id.TextView_Job_Address)
    private TextView addressTextView;
    @ViewInject(R.id.ImageView_Address_Look)
    private ImageView addressLookImageView;
    @ViewInject(R.id.View_Address)
    private View addressView;
    @ViewInject(R.id.LinearLayout_Job_Remarks)
    private LinearLayout remarksLayout;
    @ViewInject(R.id.TextView_Job_Remarks)
    private TextView remarksTextView;
    @ViewInject(R.id.RecyclerView_Product)
    private RecyclerView productRecyclerView;
    @ViewInject(R.id.RelativeLayout_Product_Total)
    private RelativeLayout productTotalLayout;
    @ViewInject(R.id.TextView_Product_Total)
    private TextView productTotalTextView;
    @ViewInject(R.id.LinearLayout_Job_Flow)
    private LinearLayout flowLayout;
    @ViewInject(R.id.RecyclerView_Flow)
    private RecyclerView flowRecyclerView;
    @ViewInject(R.id.LinearLayout_Job_Progress)
    private LinearLayout progressLayout;
    @ViewInject(R.id.RecyclerView_Progress)
    private RecyclerView progressRecyclerView;
    @ViewInject(R.id.LinearLayout_Job_Cost)
    private LinearLayout costLayout;
    @ViewInject(R.id.LinearLayout_Job_Commission)
    private LinearLayout commissionLayout;
    @ViewInject(R.id.TextView_Commission)
    private TextView commissionTextView;
    @ViewInject(R.id.TextView_Commission_Detail)
    private TextView commissionDetailTextView;


    /**
     * Stores the order id under "order_id". onViewCreated reads the id back from the arguments,
     * and onSaveInstanceState saves it under the same key.
     */
    public static JobDetailFragment newInstance(String orderId) {
        JobDetailFragment fragment = new JobDetailFragment();
        Bundle args = new Bundle();
        args.putString("order_id", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fetches the order detail and rebuilds every detail section from it. With showProgress true,
     * the content and action area are hidden behind the loading view until a response arrives, and
     * the error state is shown on failure. With false, as in pull to refresh and event reloads,
     * the current content stays visible and errors only end the refresh animation.
     */
    private void loadDetail(boolean showProgress) {
        // Cancels an earlier detail request that is still pending, so an older response cannot
        // overwrite the views after a newer load has started.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // Ends both the loading view and any pull-to-refresh animation before the result
                // is checked, so neither stays active on an unsuccessful response.
                JobDetailResponse response = (JobDetailResponse) data;
                loadingView.setVisibility(View.GONE);
                refreshLayout.finishRefresh();

                // Needs both a success flag and a non-null result. Otherwise the server message is
                // toasted, and the current views and jobDetail stay as they were.
                if (response.isSuccessfull() && response.getResult() != null) {
                    jobDetail = response.getResult();
                    // Posts the order id to any subscriber of TextHolder each time a detail load
                    // succeeds.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new TextHolder(jobDetail.getOrderId()));

                    rootLayout.setVisibility(View.VISIBLE);
                    finishLayout.setVisibility(View.VISIBLE);

                    // Resets all four cells to hidden with their default labels (in progress,
                    // awaiting acceptance, processed, closed) before choosing which ones to show.
                    // This keeps a status change between reloads from leaving stale cells visible.
                    doingStatus.setVisibility(View.GONE);
                    doingStatus.setStatusText("处理中");
                    checkingStatus.setVisibility(View.GONE);
                    checkingStatus.setStatusText("待验收");
                    doneStatus.setVisibility(View.GONE);
                    doneStatus.setStatusText("已处理");
                    closedStatus.setVisibility(View.GONE);
                    closedStatus.setStatusText("已关闭");

                    // Servant status 6 shows only the closed cell, with arrows on both sides.
                    // Every other status shows the three-cell row: arrow on the left of the first
                    // cell, on the right of the last, and none in the middle.
                    if (jobDetail.getOrderStatusServant() == 6) {
                        closedStatus.setVisibility(View.VISIBLE);
                        closedStatus.setIconState(false, true, R.mipmap.guanbi);
                        closedStatus.setArrows(true, true);
                    } else {
                        doingStatus.setVisibility(View.VISIBLE);
                        doingStatus.setArrows(true, false);
                        checkingStatus.setVisibility(View.VISIBLE);
                        checkingStatus.setArrows(false, false);
                        doneStatus.setVisibility(View.VISIBLE);
                        doneStatus.setArrows(false, true);

                        // Only statuses 1, 2, 3 and 5 set icons here. Any other value leaves the
                        // three cells visible with whatever icon state they already had.
                        switch (jobDetail.getOrderStatusServant()) {
                            case 1:
                                doingStatus.setIconState(true, true, R.mipmap.chulizhong1);
                                checkingStatus.setIconState(true, true, R.mipmap.yanshouz_1);
                                doneStatus.setIconState(true, false, R.mipmap.chuli);
                                break;
                            case 2:
                            case 3:
                                doingStatus.setIconState(true, false, R.mipmap.chulizhong);
                                checkingStatus.setIconState(false, false, R.mipmap.yanshouz_2);
                                doneStatus.setIconState(false, false, R.mipmap.chuli2);
                                break;
                            case 5:
                                doingStatus.setIconState(true, true, R.mipmap.chulizhong1);
                                checkingStatus.setIconState(true, true, R.mipmap.yanshouz);
                                doneStatus.setIconState(true, false, R.mipmap.chuli2);
                                break;
                        }
                    }

                    jobDescTextView.setText(jobDetail.getOrderStatusDescServant());

                    OrderCustomer customer = jobDetail.getOrderCustomerVo();
                    OrderMerchant business = jobDetail.getOrderMerchantVo();

                    jobNoTextView.setText(jobDetail.getOrderNo());
                    // Joins the titles for the order mode and the service type with " | ".
                    jobTypeTextView.setText(JobOrderMode.getTitle(jobDetail.getType()) + " | " + JobOrderType.getTitle(jobDetail.getServiceType()));

                    if (business != null) {
                        businessLayout.setVisibility(View.VISIBLE);
                        businessView.setVisibility(View.VISIBLE);
                        // Without a merchant phone, only the name is shown. With one, the text
                        // gets a tappable-looking suffix, matching the click handler, which dials
                        // only when the phone is non-blank.
                        if (StringUtils.isBlank(business.getPhone())) {
                            businessTextView.setText(business.getName());
                        } else {
                            // A null name becomes "" so the text is just the suffix. The span
                            // always covers the last four characters, which are exactly the
                            // four-character link label. Example: name "Acme" gives "Acme | 联系商家",
                            // length 11, so characters 7 to 11 are colored.
                            String text = business.getName() == null ? "" : business.getName();
                            text += " | 联系商家";
                            SpannableStringBuilder stringBulder = new SpannableStringBuilder(text);
                            int color = ContextCompat.getColor(getContext(), R.color.colorPrimary);
                            stringBulder.setSpan(new ForegroundColorSpan(color), text.length() - 4, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            businessTextView.setText(stringBulder);
                        }

                    } else {
                        businessLayout.setVisibility(View.GONE);
                        businessView.setVisibility(View.GONE);
                    }

                    // Same pattern as the merchant line, but for the customer's mobile. When the
                    // customer object itself is null, the text is cleared.
                    if (customer == null || StringUtils.isBlank(customer.getMobile())) {
                        customerTextView.setText(customer == null ? null : customer.getName());
                    } else {
                        String text = customer.getName() == null ? "" : customer.getName();
                        text += " | 联系客户";
                        SpannableStringBuilder stringBulder = new SpannableStringBuilder(text);
                        int color = ContextCompat.getColor(getContext(), R.color.colorPrimary);
                        stringBulder.setSpan(new ForegroundColorSpan(color), text.length() - 4, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        customerTextView.setText(stringBulder);
                    }

                    // A blank address is turned into null by trimToNull, so the view shows nothing
                    // instead of whitespace.
                    addressTextView.setText(customer == null ? null : StringUtils.trimToNull(customer.getAddress()));

                    // The map icon and the tappable address depend on a non-blank location rather
                    // than the address, because the map click passes both values.
                    if (customer == null || StringUtils.isBlank(customer.getLocation())) {
                        addressLookImageView.setVisibility(View.GONE);
                        addressTextView.setEnabled(false);
                    } else {
                        addressLookImageView.setVisibility(View.VISIBLE);
                        addressTextView.setEnabled(true);
                    }

                    // The merchant remarks row, and the divider above it, appear only for order
                    // type 1 with non-blank remarks. In every other case both are hidden even
                    // though the text is still set.
                    String remarks = business != null ? business.getRemarks() : null;
                    remarksTextView.setText(remarks);

                    if (jobDetail.getType() == 1 && !StringUtils.isBlank(remarks)) {
                        remarksLayout.setVisibility(View.VISIBLE);
                        addressView.setVisibility(View.VISIBLE);
                    } else {
                        addressView.setVisibility(View.GONE);
                        remarksLayout.setVisibility(View.GONE);
                    }

                    // The product adapter is chosen by order type. Type 3 lists products grouped
                    // by space, type 1 uses ProductAdapter, and any other type uses
                    // JobProductAdapter. Only type 3 can show the total line.
                    if (jobDetail.getType() == 3) {
                        ProductSceneAdapter adapter = new ProductSceneAdapter(getContext());
                        adapter.loadSpaces(jobDetail.getOrderSpaceVoList(), true);
                        productRecyclerView.setAdapter(adapter);
                        if (jobDetail.getOrderSpaceVoList() != null) {
                            // Counts products across every space, skipping spaces whose product
                            // list is null. Example: spaces holding 2, null and 3 products give "3
                            // spaces, 5 products".
                            int productCount = 0;
                            for (OrderSpace space : jobDetail.getOrderSpaceVoList()) {
                                if (space.getOrderProductInfoList() != null) {
                                    productCount += space.getOrderProductInfoList().size();
                                }
                            }
                            productTotalLayout.setVisibility(View.VISIBLE);
                            String text = String.format("共有%d个空间，%d款产品",
                                    jobDetail.getOrderSpaceVoList().size(), productCount);
                            productTotalTextView.setText(text);
                        } else {
                            productTotalLayout.setVisibility(View.GONE);
                        }
                    } else if (jobDetail.getType() == 1) {
                        ProductAdapter adapter = new ProductAdapter(getContext());
                        adapter.setProducts(jobDetail.getOrderProductVoList());
                        productRecyclerView.setAdapter(adapter);
                        productTotalLayout.setVisibility(View.GONE);
                    }else {
                        JobProductAdapter adapter = new JobProductAdapter(getContext());
                        adapter.setOrderProducts(jobDetail.getOrderProductVoList());
                        productRecyclerView.setAdapter(adapter);
                        productTotalLayout.setVisibility(View.GONE);
                    }

                    // The cases section shows only with at least one case. When hidden,
                    // caseAdapter keeps its earlier cases.
                    if (jobDetail.getCases() == null || jobDetail.getCases().size() == 0) {
                        jobCaseLayout.setVisibility(View.GONE);
                    } else {
                        jobCaseLayout.setVisibility(View.VISIBLE);
                        caseAdapter.setCases(jobDetail.getCases());
                    }

                    // Visibility follows whatever joinerAdapter currently holds.
                    if (joinerAdapter.getItemCount() > 0) {
                        joinerLayout.setVisibility(View.VISIBLE);
                    } else {
                        joinerLayout.setVisibility(View.GONE);
                    }

                    // The progress list is filled by loadProgress, which runs separately. This
                    // check reflects only items that have already arrived, and loadProgress sets
                    // the same visibility again when its own response lands.
                    if (progressAdapter.getItemCount() == 0) {
                        progressLayout.setVisibility(View.GONE);
                    } else {
                        progressLayout.setVisibility(View.VISIBLE);
                    }

                    List<OrderFlow> flows = jobDetail.getOrderFlowVoList();
                    if (flows != null && flows.size() > 0) {
                        flowLayout.setVisibility(View.VISIBLE);
                        flowAdapter.setFlows(flows);
                    } else {
                        flowLayout.setVisibility(View.GONE);
                    }

                    // Prices up to 0.009 count as zero and hide the commission block, which avoids
                    // showing "0.00" for rounding residue. Example: 0.005 hides it, 0.01 shows
                    // "0.01", 12.5 shows "12.50". costLayout and the detail text stay hidden in
                    // both branches.
                    double price = jobDetail.getPrice();
                    if (price > 0.009) {
                        DecimalFormat formater = new DecimalFormat("#0.00");
                        commissionLayout.setVisibility(View.VISIBLE);
                        costLayout.setVisibility(View.GONE);
                        commissionTextView.setText(formater.format(price));
                        commissionTextView.setVisibility(View.VISIBLE);
                        commissionDetailTextView.setVisibility(View.GONE);
                    } else {
                        commissionTextView.setVisibility(View.GONE);
                        commissionDetailTextView.setVisibility(View.GONE);
                        commissionLayout.setVisibility(View.GONE);
                        costLayout.setVisibility(View.GONE);
                    }

                    // The client remarks block shows if there is a non-blank remark or at least
                    // one photo. Example: a blank remark with two photos still shows the block,
                    // with empty text.
                    List<String> photos = jobDetail.getFiles();
                    if (StringUtils.isBlank(jobDetail.getClientRemarks()) && (photos == null || photos.size() <= 0)) {
                        remarkLayout.setVisibility(View.GONE);
                    } else {
                        remarkLayout.setVisibility(View.VISIBLE);
                        remarkTextView.setText(jobDetail.getClientRemarks());
                        photoAdapter.setPhotos(jobDetail.getFiles());
                    }

                    // The finish button is hidden first and shown again only for servant status 2
                    // or 3, the same statuses for which adjustMoreLayout shows the more-actions
                    // row.
                    finishButton.setVisibility(View.GONE);

                    if (jobDetail.getOrderStatusServant() == 2 || jobDetail.getOrderStatusServant() == 3) {
                        finishButton.setText("处理完成");
                        finishButton.setVisibility(View.VISIBLE);
                    }

                    // Must run after jobDetail is assigned, because it reads the status and type
                    // from it.
                    adjustMoreLayout();

                    // A new remark adapter is attached on each load with remarks. With no remarks,
                    // the section is hidden and the old adapter stays attached.
                    if( jobDetail.getOrderRemarkVoList() != null && jobDetail.getOrderRemarkVoList().size() > 0 ) {
                        jobRemarkLayout.setVisibility( View.VISIBLE );
                        JobRemarkAdapter adapter = new JobRemarkAdapter(getContext());
                        jobRemarkRecyclerView.setAdapter(adapter);
                        adapter.setRemarks(jobDetail.getOrderRemarkVoList());
                    } else {
                        jobRemarkLayout.setVisibility( View.GONE );
                    }
                } else {
                    ToastUtils.showToast(getActivity(), response.getMsg());
                    if (showProgress) {
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.showError();
                    }
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String msg) {
                // A transport failure only ends the refresh animation and, for a full load, shows
                // the error view. The toast is used only for unsuccessful responses in onSuccess.
                refreshLayout.finishRefresh();
                if (showProgress) {
                    loadingView.showError();
                }
            }
        };
        // Content is hidden only for a full load. The success path makes it visible again, while
        // an unsuccessful response leaves it hidden behind the error view.
        if (showProgress) {
            loadingView.showLoading();
            rootLayout.setVisibility(View.GONE);
            finishLayout.setVisibility(View.GONE);
        }
        // Keeps the returned request so the next load or onDestroy can cancel it.
        request = JobRequests.getOrder(userInfo.getServantId(), orderId, callback);
    }

    /**
     * Fetches the progress list on its own request, independent of loadDetail. Overlapping calls
     * are not cancelled; instead, stale responses are dropped by sequence number.
     */
    final void loadProgress() {
        // Example: two quick refreshes take seq 1 and then 2. If the response for 1 arrives last,
        // it sees progressSeq == 2 and is ignored.
        final int seq = ++progressSeq;
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // Also returns when the fragment has no view, so a late response does not touch
                // the adapters or layouts of a destroyed view.
                if (seq != progressSeq || getView() == null) {
                    return;
                }
                JobProcessResponse response = (JobProcessResponse) data;
                // An unsuccessful response or a failure leaves the previous progress list and its
                // visibility unchanged.
                if (response.isSuccessfull()) {
                    ListResult result = response.getResult();
                    List infos = result.getList();
                    progressAdapter.setProcessInfos(infos);
                    if (progressAdapter.getItemCount() == 0) {
                        progressLayout.setVisibility(View.GONE);
                    } else {
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String msg) {
            }
        };
        JobRequests.getProcess(userInfo.getServantId(), orderId, callback);
    }

    /**
     * Sets which more-action items are visible for the loaded status and type, then sizes every
     * child of the flow layout to half its width so items sit two per row. It reads jobDetail, so
     * it must not run before a detail load succeeds.
     */
    private void adjustMoreLayout() {
        if (jobDetail.getOrderStatusServant() == 2 || jobDetail.getOrderStatusServant() == 3) {
            moreFlowLayout.setVisibility(View.VISIBLE);
            moreDateLayout.setVisibility(View.VISIBLE);

            // Both branches set the same visibility for the four items, so order type makes no
            // difference to this row as written.
            if (jobDetail.getType() == 1) {
                moreJobLayout.setVisibility(View.GONE);
                moreGadgetLayout.setVisibility(View.GONE);
                moreServiceLayout.setVisibility(View.GONE);
                moreRemarkLayout.setVisibility(View.VISIBLE);
            } else {
                moreJobLayout.setVisibility(View.GONE);
                moreGadgetLayout.setVisibility(View.GONE);
                moreServiceLayout.setVisibility(View.GONE);
                moreRemarkLayout.setVisibility(View.VISIBLE);
            }
        } else {
            moreFlowLayout.setVisibility(View.GONE);
        }

        // The report item is hidden regardless of status.
        moreReportLayout.setVisibility(View.GONE);

        //每个操作项占一半宽度，每行显示两个
        int width = moreFlowLayout.getWidth();
        // Before the first layout pass, the width is 0. In that case it is estimated as the screen
        // width minus 12 dp on each side. Example: 1080 px at density 3 gives 1080 − 72 = 1008, so
        // each child gets 504 px.
        if (width <= 0) {
            width = (int) Math.floor(ScreenParams.screenWidth - 2 * 12 * ScreenParams.density);
        }
        // Sizes hidden children too, so they already have the right width if a later reload shows
        // them.
        int count = moreFlowLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = moreFlowLayout.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            params.width = width / 2;
            child.setLayoutParams(params);
        }
    }

    /**
     * Bound by xUtils to the listed view ids. Every branch reads jobDetail, so these taps assume a
     * detail load has already succeeded.
     */
    @Event({R.id.TextView_Job_Progress_All, R.id.LinearLayout_More_Remark, R.id.TextView_Job_Info_Others,
            R.id.LinearLayout_More_Report, R.id.LinearLayout_More_Date, R.id.TextView_Product_Total, R.id.TextView_Job_Scene,
            R.id.Button_Finish, R.id.LinearLayout_Job_Commission, R.id.LinearLayout_More_Service,
            R.id.TextView_Job_Customer, R.id.TextView_Job_Business, R.id.TextView_Job_Address, R.id.TextView_Job_No,
            R.id.LinearLayout_More_Gadget, R.id.LinearLayout_More_Job})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.TextView_Job_Info_Others: {
                ActivityNavigator.openJobExtra(getContext(), jobDetail);
            }
            break;
            case R.id.TextView_Job_Progress_All:
                ActivityNavigator.openJobProgress(getContext(), jobDetail);
                break;
            case R.id.TextView_Product_Total: {
                if (jobDetail.getOrderSpaceVoList() != null) {
                    Context context = getContext();
                    // The cast requires the returned list to actually be an ArrayList. It is
                    // passed as a Serializable extra under "OrderSpaceList".
                    ArrayList<OrderSpace> spaces = (ArrayList<OrderSpace>) jobDetail.getOrderSpaceVoList();
                    Intent intent = new Intent(context, JobSpaceActivity.class);
                    intent.putExtra("OrderSpaceList", spaces);
                    context.startActivity(intent);
                }
            }
            break;
            case R.id.TextView_Job_Scene: {
                // Opens the scene screen only when the order has a scene id. It is passed under
                // "orderSceneId".
                if (jobDetail.getOrderScene() != null) {
                    Intent intent = new Intent(getContext(), JobSceneActivity.class);
                    intent.putExtra("orderSceneId", jobDetail.getOrderScene());
                    startActivity(intent);
                }
            }
            break;
            // This item shows only a "not yet available" toast.
            case R.id.LinearLayout_More_Remark:
                ToastUtils.showToast(getContext(), "暂未开放");
                break;
            case R.id.LinearLayout_More_Date:
                // The picker and its listener are built once. The listener reads jobDetail when a
                // date is picked, so it uses the detail loaded most recently, not the one present
                // when the picker was created.
                if (timePicker == null) {
                    timePicker = new TimePickerView(getActivity(), TimePickerView.Type.ALL);
                    timePicker.a(new Date());
                    timePicker.a();
                    timePicker.d();
                    timePicker.a(new TimePickerView.a() {
                        @Override
                        public void a(Date date) {
                            UserInfo userInfo = UserSession.getInstance().getUserInfo();
                            final Dialog dialog = DialogUtils.showProgressDialog(getActivity(), R.string.submiting_data);
                            RequestCallback callback = new RequestCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    BaseHttpResponse response = (BaseHttpResponse) data;
                                    dialog.dismiss();
                                    if (response.isSuccessfull()) {
                                        ToastUtils.showToast(getActivity(), R.string.data_submit_success);
                                        // JobProcessChangedEvent and JobDetailHolder are the event types handled
                                        // by onEventJobProcessChange and onEventJobChange below.
                                        // They lead to a progress reload and a silent detail
                                        // reload.
                                        org.greenrobot.eventbus.EventBus.getDefault().post(new JobProcessChangedEvent());
                                        org.greenrobot.eventbus.EventBus.getDefault().post(new JobDetailHolder());
                                    } else {
                                        ToastUtils.showToast(getActivity(), response.getMsg());
                                    }
                                }

                                @Override
                                public void onFailure(ErrorType errorType, String msg) {
                                    dialog.dismiss();
                                    ToastUtils.showToast(getActivity(), R.string.network_err_info);
                                }
                            };
                            // Sends the picked date as epoch milliseconds, together with the order
                            // id and servant id.
                            JobRequests.setServiceTime(jobDetail.getOrderId(), userInfo.getServantId(), date.getTime(), callback);
                        }
                    });
                }
                // Runs on every tap, including the first, before the picker is shown.
                timePicker.a(new Date());
                timePicker.b();
                break;
            case R.id.LinearLayout_More_Report:
                break;
            case R.id.LinearLayout_More_Gadget:
                ActivityNavigator.openJobGadgetEdit(getActivity(),jobDetail.getOrderId(),jobDetail.getAccesOrderId(),0);
                break;
            case R.id.LinearLayout_More_Job:
                ActivityNavigator.openJobServiceOrderEdit(getActivity(),jobDetail.getOrderId(),jobDetail.getServiceOrderId(),0);
                break;
            case R.id.LinearLayout_More_Service:
                ActivityNavigator.openJobServiceEdit(getActivity(),jobDetail.getOrderId(),jobDetail.getServiceContentId());
                break;
            // Completing the order needs a confirmation dialog. Cancelling does nothing.
            case R.id.Button_Finish: {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
                dialog.setTitle("确认完成工单？");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserInfo userInfo = UserSession.getInstance().getUserInfo();
                        final Dialog progressDialog = DialogUtils.showProgressDialog(getActivity(), R.string.submiting_data);
                        RequestCallback callback = new RequestCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                BaseHttpResponse response = (BaseHttpResponse) data;
                                progressDialog.dismiss();
                                if (response.isSuccessfull()) {
                                    ToastUtils.showToast(getActivity(), R.string.data_submit_success);
                                    // The event is posted before the activity finishes, so other
                                    // registered subscribers can reload their copy of the order.
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new JobDetailHolder());
                                    // On success, the hosting activity is closed. On failure or a
                                    // rejected response, the user stays here with a toast.
                                    getActivity().finish();
                                } else {
                                    ToastUtils.showToast(getActivity(), response.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(ErrorType errorType, String msg) {
                                progressDialog.dismiss();
                                ToastUtils.showToast(getActivity(), R.string.network_err_info);
                            }
                        };
                        JobRequests.completeOrder(jobDetail.getOrderId(), userInfo.getServantId(), callback);

                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.create().show();
            }
            break;
            case R.id.LinearLayout_Job_Commission: {
                List costs = jobDetail.getOrderCostVoList();
                // Does nothing when there are no cost entries, even though the commission row
                // itself depends only on the price.
                if (costs == null || costs.size() <= 0) {
                    return;
                }

                Intent intent = new Intent(getActivity(), JobCommissionActivity.class);
                // Copies the list into an ArrayList so it can go as a Serializable extra under
                // "order_cost".
                intent.putExtra("order_cost", new ArrayList(costs));
                startActivity(intent);
            }
            break;
            // Copies the order number to the clipboard, labelled with the app name, and confirms
            // with a toast.
            case R.id.TextView_Job_No:
                PhoneUtils.copyToClipboard(getActivity(), getString(R.string.app_name), jobDetail.getOrderNo());
                ToastUtils.showToast(getActivity(), "已复制");
                break;
            // Passes both address and location to the map. The address view is enabled only when
            // the location is non-blank.
            case R.id.TextView_Job_Address:
                OrderCustomer customer = jobDetail.getOrderCustomerVo();
                if (customer != null) {
                    ActivityNavigator.openMap(getContext(), customer.getAddress(), customer.getLocation());
                }
                break;
            case R.id.TextView_Job_Business:
                OrderMerchant merchant = jobDetail.getOrderMerchantVo();
                // Calls the merchant's phone number, and only when it is non-blank.
                if (merchant != null && !StringUtils.isBlank(merchant.getPhone())) {
                    PhoneUtils.callPhone(getContext(), merchant.getPhone());
                }
                break;
            // Dials the customer's mobile only when it is non-blank, matching the condition that
            // adds the contact suffix.
            case R.id.TextView_Job_Customer: {
                OrderCustomer _customer = jobDetail.getOrderCustomerVo();
                if (_customer != null && !StringUtils.isBlank(_customer.getMobile())) {
                    PhoneUtils.callPhone(getContext(), _customer.getMobile());
                }
            }
            break;

        }
    }

    /**
     * Returns null until the first detail load succeeds.
     */
    public final JobDetailInfo getJobDetail() {
        return jobDetail;
    }

    /**
     * Unregisters from EventBus and cancels a pending detail request. Pending progress requests
     * are not cancelled; their callbacks return early once getView() is null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }

    /**
     * Delivered on the main thread. Reloads the detail without the loading view, so the visible
     * content stays until the new data replaces it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJobChange(JobDetailHolder holder) {
        loadDetail(false);
    }

    /**
     * Delivered on the main thread. Only the progress list is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJobProcessChange(JobProcessChangedEvent change) {
        loadProgress();
    }

    /**
     * Saves the order id under the same key used for the arguments, so a recreated fragment can
     * load the same order.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("order_id", orderId);
    }

    /**
     * Registers for events, resolves the order id, builds the status cells and adapters, then
     * starts the first loads. The id has to be set before loadDetail and loadProgress run, because
     * both send it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here is matched by the unregister in onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            orderId = arguments.getString("order_id");
        }
        // Saved state takes priority over the arguments when both contain the id.
        if(savedInstanceState!= null){
            orderId = savedInstanceState.getString("order_id");
        }

        // Each StatusBar wraps one child layout inside statusLayout, found by its id. loadDetail
        // later sets their visibility and icons.
        doingStatus = new StatusBar(statusLayout, R.id.layout_doing);
        checkingStatus = new StatusBar(statusLayout, R.id.layout_checking);
        doneStatus = new StatusBar(statusLayout, R.id.layout_done);
        closedStatus = new StatusBar(statusLayout, R.id.layout_closed);
        doingStatus.setVisibility(View.GONE);
        doingStatus.setStatusText("处理中");
        checkingStatus.setVisibility(View.GONE);
        checkingStatus.setStatusText("待验收");
        doneStatus.setVisibility(View.GONE);
        doneStatus.setStatusText("已处理");
        closedStatus.setVisibility(View.GONE);
        closedStatus.setStatusText("已关闭");

        // The adapters are created once per view. Later loads update these same instances, except
        // for the product and remark adapters, which are rebuilt on each load.
        progressAdapter = new JobProcessAdapter(getActivity(), 1);
        progressRecyclerView.setAdapter(progressAdapter);
        progressRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        caseAdapter = new CaseAdapter(getActivity());
        caseRecyclerView.setAdapter(caseAdapter);
        caseRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        joinerAdapter = new PeopleAdapter(getActivity());
        joinerRecyclerView.setAdapter(joinerAdapter);
        joinerRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The product list gets its layout manager here because its adapter is only attached when
        // the detail arrives.
        productRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        photoAdapter = new PlanHeaderPhotoAdapter(getContext());
        photoGridView.setAdapter(photoAdapter);

        flowAdapter = new OrderFlowAdapter(getContext());
        flowRecyclerView.setAdapter(flowAdapter);
        flowRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // All three buttons start hidden. Only the finish button is ever shown again, and only by
        // loadDetail for status 2 or 3.
        finishButton.setVisibility(View.GONE);
        passButton.setVisibility(View.GONE);
        unpassButton.setVisibility(View.GONE);

        // The first load uses the loading view because there is no content yet. Progress is
        // fetched in parallel.
        loadDetail(true);
        loadProgress();

        // Retrying from the error view repeats the full first load, including the loading view.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetail(true);
                loadProgress();
            }
        });

        // Only pull to refresh is used. It reloads both parts silently, and loadDetail's callbacks
        // end the refresh animation.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadDetail(false);
                loadProgress();
            }
        });
    }
}
