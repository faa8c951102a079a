/*
 * Searches services by keyword in pages and lists them as ServiceOrderInfo items, each with a
 * count of 1. A search runs on start, on the keyboard search action, on pull-to-refresh and
 * whenever the endless list asks for more. The search action and pull-to-refresh reset page to 1;
 * load-more keeps the current page. A successful response replaces the list for page 1 and is
 * appended otherwise, then page advances. The request field lets search and onDestroy cancel a
 * pending call.
 */
package com.pritatra.easylife.ui.job;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.JobRequests;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.job.ServiceManageInfo;
import com.pritatra.easylife.data.entity.job.ServiceManageInfoResponse;
import com.pritatra.easylife.data.entity.job.ServiceOrderInfo;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.job.adapter.JobServiceOrderAdapter;
import com.pritatra.easylife.utils.PhoneUtils;
import com.pritatra.easylife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_service_order_search)
public class JobServiceOrderSearchActivity extends BaseActivity
{
    @ViewInject(R.id.EditText_Keyword)
    EditText keywordEdit;
    @ViewInject(R.id.RecyclerView)
    EndlessRecyclerView recyclerView;
    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout refreshLayout;

    private JobServiceOrderAdapter adapter;
    private BaseRequest request;
    /**
     * The next page to request, starting at 1. It advances only after a successful response, so a
     * failed load-more asks for the same page again.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Responds to the IME search action or to an Enter key-down from a hardware
                // keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    PhoneUtils.hideKeyboard(JobServiceOrderSearchActivity.this);
                    page = 1;
                    recyclerView.retryLoad();
                    // The search is posted with a 1 ms delay, so it runs on a later pass of the
                    // main thread, after retryLoad and this editor callback have returned.
                    keywordEdit.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            search();
                        }
                    }, 1);
                }

                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });

        adapter = new JobServiceOrderAdapter(this, 1);
        recyclerView.setAdapter(adapter);

        search();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                page = 1;
                recyclerView.retryLoad();
                search();
            }
        });

        // Load-more does not reset page, so it fetches the page after the last successful one.
        recyclerView.setLoadMoreListener(new EndlessRecyclerView.LoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                search();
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

    /**
     * Cancels any pending search, then normalises the keyword: it is trimmed, has its newlines
     * removed and is written back into the field. For example, a word with surrounding spaces and
     * a trailing newline becomes the bare word, in the request and on screen.
     */
    final void search()
    {
        if (request != null && !request.isCanceled())
        {
            request.cancel();
        }

        String keyword = keywordEdit.getText().toString().trim().replace("\n", "");
        keywordEdit.setText(keyword);

        request = JobRequests.listServiceManage(keyword, page, new RequestCallback()
        {
            @Override
            public void onSuccess(Object result)
            {
                ServiceManageInfoResponse response = (ServiceManageInfoResponse) result;
                refreshLayout.setRefreshing(false);
                if (response.isSuccessfull())
                {
                    ListResult listResult = (ListResult) response.getResult();
                    List<ServiceManageInfo> manages = listResult == null ? null : listResult.getList();
                    // Each result is copied into a new ServiceOrderInfo (service id, cover image,
                    // commission, name and price) with its count set to 1. A missing list gives an
                    // empty one.
                    List<ServiceOrderInfo> orders = new ArrayList<ServiceOrderInfo>();
                    if (manages != null)
                    {
                        for (int i = 0; i < manages.size(); i++)
                        {
                            ServiceManageInfo manage = manages.get(i);
                            ServiceOrderInfo order = new ServiceOrderInfo();
                            order.setServiceId(manage.getServiceId());
                            order.setCoverImg(manage.getCoverImg());
                            order.setServiceCommision(manage.getServiceCommision());
                            order.setServiceName(manage.getServiceName());
                            order.setServicePrice(manage.getServicePrice());
                            order.setServiceNum(1);
                            orders.add(order);
                        }
                    }

                    // page is checked before it is incremented, so the first response after a
                    // reset replaces the list and later responses append to it.
                    if (page == 1)
                    {
                        adapter.setServiceOrders(orders);
                    }
                    else
                    {
                        adapter.appendServiceOrders(orders);
                    }
                    page++;

                    // A page of 10 or more results returns the list to idle, so more can load. A
                    // shorter or missing page shows the list's empty state; for example, 7 results
                    // on page 2 do this.
                    if (manages != null && manages.size() >= 10)
                    {
                        recyclerView.stopLoading();
                    }
                    else
                    {
                        recyclerView.showEmpty();
                    }
                }
                else
                {
                    // A server error and a network failure both show the list's end text; only the
                    // server error also shows its message as a toast.
                    recyclerView.showEndText();
                    ToastUtils.showToast(JobServiceOrderSearchActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType error, String message)
            {
                refreshLayout.setRefreshing(false);
                recyclerView.showEndText();
            }
        });
    }
}
