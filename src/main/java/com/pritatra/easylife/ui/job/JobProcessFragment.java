/*
 * Loads the progress entries of one order and feeds them to JobProcessAdapter. orderId comes from
 * the arguments written by newInstance, and saved state overrides it. setType must be called
 * before the view is created, because onViewCreated hands type to the adapter and loadProcess uses
 * it to choose the endpoint. At most one request is kept: each load cancels the previous one, and
 * onDestroy cancels whatever is still pending. The fragment listens on the EventBus from onCreate
 * to onDestroy.
 */
package com.pritatra.easylife.ui.job;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.JobRequests;
import com.pritatra.easylife.api.TrainOrderApi;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.job.JobProcessResponse;
import com.pritatra.easylife.data.event.JobProcessChangedEvent;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseFragment;
import com.pritatra.easylife.ui.job.adapter.JobProcessAdapter;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows the process steps of one order. It reloads whenever a JobProcessChangedEvent is posted.
 */
@ContentView(R.layout.fragment_job_process)
public class JobProcessFragment extends BaseFragment {

    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    private JobProcessAdapter adapter;

    /**
     * Holds the request returned by the last API call so it can be cancelled.
     */
    private BaseRequest request;

    private String orderId;

    /**
     * A value of 1 routes loads to TrainOrderApi. Any other value, including the default 0, routes
     * them to JobRequests. The value is also passed to the adapter as the order type.
     */
    private int type;

    public static JobProcessFragment newInstance(String orderId) {
        JobProcessFragment fragment = new JobProcessFragment();
        Bundle args = new Bundle();
        // Storing the id in the arguments lets it survive when the framework recreates the
        // fragment through the empty constructor.
        args.putString("order_id", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    public JobProcessFragment() {
    }

    final void loadProcess() {
        // Cancelling first keeps a slower earlier reply from overwriting the list of a newer load.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
        // The user info is dereferenced without a null check, so a logged-in session is a
        // precondition for loading.
        UserInfo userInfo = UserSession.getInstance().getUserInfo();

        loadingView.showLoading();
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(Object entity) {
                JobProcessResponse response = (JobProcessResponse) entity;
                // Any server reply hides the loading view and shows the list. A reply that is not
                // successful then only raises a toast and leaves the previous entries in place.
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (response.isSuccessfull()) {
                    // The result is cast to ListResult, and its list goes to the adapter as an
                    // untyped List.
                    List infoList = ((ListResult) response.getResult()).getList();
                    adapter.setProcessInfos(infoList);
                } else {
                    ToastUtils.showToast(getActivity(), response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String msg) {
                loadingView.showError();
            }
        };
        if (type == 1) {
            request = TrainOrderApi.getProcess(userInfo.getServantId(), orderId, callback);
        } else {
            request = JobRequests.getProcess(userInfo.getServantId(), orderId, callback);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is matched by unregistration in onDestroy, so events are only received
        // while the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }

    /**
     * Delivered on the main thread because loadProcess updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJobProcessChange(JobProcessChangedEvent event) {
        //工单已修改，刷新进度
        loadProcess();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("order_id", orderId);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            orderId = arg.getString("order_id");
        }
        // Saved state is read after the arguments, so it wins when both are present.
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString("order_id");
        }

        adapter = new JobProcessAdapter(getActivity(), Integer.MAX_VALUE);
        adapter.setOrderType(type);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // The adapter is attached before the first load so the success callback has somewhere to
        // put the entries.
        loadProcess();

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadProcess();
            }
        });
    }
}
