/*
 * Shows the service orders attached to one service id as a read-only list with a total price.
 * onCreate takes the id from the saved bundle when restoring and otherwise from the launching
 * intent, then sets up the list and calls loadOrderDetail. The request's callback fills the
 * adapter and the amount bar. The single request field is shared by loadOrderDetail, the retry
 * listener and onDestroy, which cancels the request if it is still pending.
 */
package com.pritatra.easylife.ui.job;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.JobRequests;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.job.ServiceOrderInfo;
import com.pritatra.easylife.data.entity.job.ServiceOrderInfoResponse;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.job.adapter.JobServiceOrderAdapter;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_job_service_order_detail)
public class JobServiceOrderDetailActivity extends BaseActivity
{
    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.LinearLayout_Amount)
    private LinearLayout amountLayout;
    @ViewInject(R.id.TextView_Amount)
    private TextView amountText;
    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    private JobServiceOrderAdapter adapter;
    /**
     * Stored under the key service_id in onSaveInstanceState, so a recreated activity reloads the
     * same orders.
     */
    private String serviceId;
    private BaseRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When a saved bundle is present, its value replaces this intent extra; both use the key
        // service_id.
        serviceId = getIntent().getStringExtra("service_id");
        if (savedInstanceState != null)
        {
            serviceId = savedInstanceState.getString("service_id");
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

        // The integer argument picks the adapter's mode: this screen passes 3, the edit screen 2
        // and the search screen 1.
        adapter = new JobServiceOrderAdapter(this, 3);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);


        loadOrderDetail();

        // A failed load leaves the loading view in its error state, and this listener lets the
        // user retry from there. Each retry goes through loadOrderDetail, which first cancels any
        // request still pending.
        loadingView.setRetryListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadOrderDetail();
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (request != null && !request.isCanceled())
        {
            request.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("service_id", serviceId);
    }

    /**
     * Cancels any pending request first, so the request field holds only one lookup for onDestroy
     * to cancel. It then shows the loading state until a callback arrives.
     */
    final void loadOrderDetail()
    {
        if (request != null && !request.isCanceled())
        {
            request.cancel();
        }

        loadingView.showLoading();
        request = JobRequests.getServiceOrderInfo(serviceId, new RequestCallback()
        {
            @Override
            public void onSuccess(Object result)
            {
                ServiceOrderInfoResponse response = (ServiceOrderInfoResponse) result;
                // The loading view is hidden on every successful HTTP response, even when the
                // server reports an error; that error is shown as a toast instead.
                loadingView.setVisibility(View.GONE);

                if (response.isSuccessfull() && response.getResult() != null)
                {
                    List<ServiceOrderInfo> orders = ((ListResult) response.getResult()).getList();
                    adapter.setServiceOrders(orders);

                    amountLayout.setVisibility(View.VISIBLE);
                    // A null or empty list still shows the amount bar, with ￥0.
                    if (orders == null || orders.isEmpty())
                    {
                        amountText.setText("￥0");
                    }
                    else
                    {
                        // The total is the sum of price times count. For example, 12.5 x 2 plus
                        // 3.0 x 1 gives 28.0, which String.valueOf shows as ￥28.0 with no fixed
                        // number of decimal places.
                        double amount = 0d;
                        for (ServiceOrderInfo order : orders)
                        {
                            amount += order.getServicePrice() * order.getServiceNum();
                        }

                        amountText.setText(String.format("￥%s", String.valueOf(amount)));
                    }

                }
                else
                {
                    ToastUtils.showToast(JobServiceOrderDetailActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType error, String message)
            {
                // A network failure switches the loading view to its error state, where the retry
                // listener set in onCreate can start another load.
                loadingView.showError();
            }
        });
    }
}
