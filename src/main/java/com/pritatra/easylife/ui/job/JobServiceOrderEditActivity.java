/*
 * Lets the user build or change the list of services on an order and submit it. On start, a given
 * service id triggers a load of that service's existing orders. With no id, the screen starts
 * empty with the add button and total already visible. Items change through EventBus events: an
 * OrderHolder adds one service, and a ServiceCountChangeEvent recomputes the total, so the
 * activity registers in onCreate and unregisters in onDestroy. Submitting turns the adapter's list
 * into cost entries and sends them through one of two APIs chosen by orderType, then posts events
 * and closes on success.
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
import com.pritatra.easylife.data.entity.job.OrderCostInfo;
import com.pritatra.easylife.data.entity.job.ServiceOrderInfo;
import com.pritatra.easylife.data.entity.job.ServiceOrderInfoResponse;
import com.pritatra.easylife.data.event.JobDetailHolder;
import com.pritatra.easylife.data.event.OrderHolder;
import com.pritatra.easylife.data.event.ServiceCountChangeEvent;
import com.pritatra.easylife.data.event.ServiceOrderSubmittedEvent;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.job.adapter.JobServiceOrderAdapter;
import com.pritatra.easylife.utils.DialogUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_job_service_order_edit)
public class JobServiceOrderEditActivity extends BaseActivity
{
    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.TextView_Amount)
    private TextView amountText;
    @ViewInject(R.id.RelativeLayout_Amount)
    private RelativeLayout amountLayout;
    @ViewInject(R.id.ImageView_Gadget)
    private ImageView gadgetImage;
    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    private JobServiceOrderAdapter adapter;
    private BaseRequest request;
    /**
     * orderId, serviceId and orderType come from intent extras and are replaced by the saved
     * bundle on recreation.
     */
    private String orderId;
    /**
     * Decides in refreshServiceOrders whether existing orders are loaded (non-blank) or the screen
     * starts as a new, empty list (null or blank).
     */
    private String serviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps both @Subscribe methods receiving
        // events for as long as the activity exists, including while another screen is in front.
        EventBus.getDefault().register(this);

        orderId = getIntent().getStringExtra("order_id");
        serviceId = getIntent().getStringExtra("service_id");
        orderType = getIntent().getIntExtra("order_type", 0);
        if (savedInstanceState != null)
        {
            orderId = savedInstanceState.getString("order_id");
            serviceId = savedInstanceState.getString("service_id");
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

        adapter = new JobServiceOrderAdapter(this, 2);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // The list starts cleared and the total at ￥0, so the screen is consistent before any load
        // and when no service id is given.
        adapter.setServiceOrders((List) null);
        amountText.setText("￥0");
        refreshServiceOrders();

        loadingView.setRetryListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refreshServiceOrders();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (request != null && !request.isCanceled())
        {
            request.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("order_id", orderId);
        outState.putString("service_id", serviceId);
        outState.putInt("order_type", orderType);
    }

    /**
     * Recomputes the total after a count change; updateAmount reads counts from the adapter's own
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventServiceOrderCountUpdate(ServiceCountChangeEvent event)
    {
        updateAmount();
    }

    /**
     * Each selected service is added with its count reset to 1, whatever count it carried, and the
     * total is then recalculated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventServiceOrderSelect(OrderHolder event)
    {
        ServiceOrderInfo order = event.getOrder();
        order.setServiceNum(1);
        adapter.addService(order);

        updateAmount();
    }

    @Event({R.id.ImageView_Gadget, R.id.Button_Submit})
    private void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ImageView_Gadget:
                // Opens the service search screen.
                ActivityNavigator.openActivity(JobServiceOrderEditActivity.this, JobServiceOrderSearchActivity.class);
                break;
            case R.id.Button_Submit:
                List<ServiceOrderInfo> orders = adapter.getServiceOrders();
                if (orders != null && !orders.isEmpty())
                {
                }

                // Each service becomes one OrderCostInfo that copies its id, service id,
                // commission, name, count and price, with the business type fixed at 2. A null
                // list yields an empty cost list.
                List<OrderCostInfo> costs = new ArrayList<OrderCostInfo>();
                if (orders != null)
                {
                    for (ServiceOrderInfo service : orders)
                    {
                        OrderCostInfo cost = new OrderCostInfo();
                        cost.setId(service.getId());
                        cost.setBusinessId(service.getServiceId());
                        cost.setCommision(service.getServiceCommision());
                        cost.setName(service.getServiceName());
                        cost.setNumber(service.getServiceNum());
                        cost.setPrice(service.getServicePrice());
                        cost.setBusinessType(2);
                        costs.add(cost);
                    }
                }
                // The progress dialog is dismissed in both callbacks, so it closes on success, on
                // a server error and on a network failure.
                final Dialog dialog = DialogUtils.showProgressDialog(this, R.string.submiting_data);
                UserInfo user = UserSession.getInstance().getUserInfo();

                RequestCallback callback = new RequestCallback()
                {
                    @Override
                    public void onSuccess(Object result)
                    {
                        BaseHttpResponse response = (BaseHttpResponse) result;
                        dialog.dismiss();
                        if (response.isSuccessfull())
                        {
                            ToastUtils.showToast(JobServiceOrderEditActivity.this, R.string.data_submit_success);
                            // On success, two events are posted before the screen finishes; the
                            // first carries orderType.
                            EventBus.getDefault().post(new JobDetailHolder(orderType));
                            EventBus.getDefault().post(new ServiceOrderSubmittedEvent());
                            finish();
                        }
                        else
                        {
                            ToastUtils.showToast(JobServiceOrderEditActivity.this, response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(ErrorType error, String message)
                    {
                        dialog.dismiss();
                        ToastUtils.showToast(JobServiceOrderEditActivity.this, R.string.network_err_info);
                    }
                };

                // An orderType of 1 sends the same arguments through TrainOrderApi; any other
                // value, including the default 0, goes through JobRequests.
                if (orderType == 1)
                {
                    TrainOrderApi.addService(user.getServantId(), orderId, serviceId, costs, callback);

                }
                else
                {
                    JobRequests.addService(user.getServantId(), orderId, serviceId, costs, callback);
                }

            default:
                break;
        }
    }

    /**
     * Recomputes the total from the adapter's current list and formats it with two decimals. For
     * example, 12.5 x 2 plus 3 x 1 gives 28.0, shown as ￥28.00.
     */
    private void updateAmount()
    {
        List<ServiceOrderInfo> orders = adapter.getServiceOrders();
        if (orders.isEmpty())
        {
            amountText.setText("￥0");
        }
        else
        {
            double amount = 0d;
            for (ServiceOrderInfo order : orders)
            {
                amount += order.getServicePrice() * order.getServiceNum();
            }

            DecimalFormat df = new DecimalFormat("0.00");
            amountText.setText(String.format("￥%s", df.format(amount)));
        }
    }

    /**
     * Cancels any pending load, then handles a new order or an existing one. With a null or blank
     * serviceId nothing is fetched, and the total bar and add button appear at once. Otherwise
     * both stay hidden until a successful load.
     */
    final void refreshServiceOrders()
    {
        if (request != null && !request.isCanceled())
        {
            request.cancel();
        }

        if (serviceId == null || StringUtils.isBlank(serviceId))
        {
            amountLayout.setVisibility(View.VISIBLE);
            gadgetImage.setVisibility(View.VISIBLE);
        }
        else
        {
            amountLayout.setVisibility(View.GONE);
            gadgetImage.setVisibility(View.GONE);

            loadingView.showLoading();
            request = JobRequests.getServiceOrderInfo(serviceId, new RequestCallback()
            {
                @Override
                public void onFailure(ErrorType error, String message)
                {
                    loadingView.showError();
                }

                @Override
                public void onSuccess(Object result)
                {
                    ServiceOrderInfoResponse response = (ServiceOrderInfoResponse) result;
                    loadingView.setVisibility(View.GONE);

                    // On a server-side error, the total bar and add button stay hidden and only a
                    // toast is shown.
                    if (response.isSuccessfull())
                    {
                        amountLayout.setVisibility(View.VISIBLE);
                        gadgetImage.setVisibility(View.VISIBLE);

                        ListResult listResult = (ListResult) response.getResult();
                        List<ServiceOrderInfo> orders = listResult == null ? null : listResult.getList();
                        // A successful response with no list returns early, leaving the adapter
                        // cleared from onCreate and the total at ￥0.
                        if (orders == null)
                        {
                            return;
                        }

                        adapter.setServiceOrders(orders);

                        if (orders.isEmpty())
                        {
                            amountText.setText("￥0");
                        }
                        else
                        {
                            double amount = 0d;
                            for (ServiceOrderInfo order : orders)
                            {
                                amount += order.getServicePrice() * order.getServiceNum();
                            }

                            // This first total uses String.valueOf, so 28.0 shows as ￥28.0. A
                            // later add or count change reformats it through updateAmount as
                            // ￥28.00.
                            amountText.setText(String.format("￥%s", String.valueOf(amount)));
                        }

                    }
                    else
                    {
                        ToastUtils.showToast(JobServiceOrderEditActivity.this, response.getMsg());
                    }
                }
            });
        }

    }

    /**
     * The order type, read from the order_type extra with a default of 0. It selects the submit
     * API and is carried in the JobDetailHolder event.
     */
    int orderType;
}
