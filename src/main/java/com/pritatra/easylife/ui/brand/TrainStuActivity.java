/*
 * Lists the students of one training and passes the train, exam and order ids from the intent or
 * saved state to the adapter. loadStudents cancels any request still running, shows the loading
 * view and fills the adapter from the response. It runs on create, on the loading view's retry,
 * and whenever a JobDetailHolder or AuthAuditEvent is posted on EventBus. onDestroy unregisters
 * from EventBus and cancels the pending request.
 */
package com.pritatra.easylife.ui.brand;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.TrainOrderApi;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.train.TrainStudent;
import com.pritatra.easylife.data.entity.train.TrainStudentListResponse;
import com.pritatra.easylife.data.event.JobDetailHolder;
import com.pritatra.easylife.data.event.AuthAuditEvent;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.brand.adapter.TrainStudentAdapter;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_train_stu)
public class TrainStuActivity extends BaseActivity
{
    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    private TrainStudentAdapter adapter;

    /**
     * Only trainId is sent with the request; all three ids go to the adapter and are saved across
     * recreation.
     */
    private String trainId;
    private String examId;
    private String orderId;

    private BaseRequest request;

    final void loadStudents()
    {
        // Cancelling keeps only the newest load alive, so an older response cannot overwrite an
        // event-triggered reload.
        if (request != null && !request.isCanceled())
        {
            request.cancel();
        }

        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        loadingView.showLoading();
        request = TrainOrderApi.getTrainStudentList(userInfo.getToken(), trainId, new RequestCallback()
        {
            @Override
            public void onSuccess(Object response)
            {
                TrainStudentListResponse listResponse = (TrainStudentListResponse) response;

                // Any server reply hides the loading view, which comes back only when the list is
                // empty. An unsuccessful reply just toasts the server message and leaves the
                // adapter's earlier contents in place.
                loadingView.setVisibility(View.GONE);
                if (listResponse.isSuccessfull())
                {
                    List<TrainStudent> students = listResponse.getResult();
                    adapter.setStudents(students);
                    // Checked after setStudents, so a reply with zero students shows the empty
                    // state.
                    if (adapter.getItemCount() == 0)
                    {
                        loadingView.showEmpty();
                    }
                }
                else
                {
                    ToastUtils.showToast(TrainStuActivity.this, listResponse.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String message)
            {
                // Network errors show the error state, whose retry listener calls loadStudents
                // again.
                loadingView.showError();
            }
        });
    }

    @Override
    protected void onCreate(Bundle state)
    {
        super.onCreate(state);

        trainId = getIntent().getStringExtra("train_id");
        examId = getIntent().getStringExtra("exam_id");
        orderId = getIntent().getStringExtra("order_id");

        // Saved values replace the intent extras, keyed as in onSaveInstanceState.
        if (state != null)
        {
            trainId = state.getString("train_id");
            examId = state.getString("exam_id");
            orderId = state.getString("order_id");
        }

        // Subscribing here makes posted job and auth events trigger a reload; onDestroy undoes it.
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

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new TrainStudentAdapter(this, trainId, examId, orderId);
        recyclerView.setAdapter(adapter);
        loadingView.setRetryListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadStudents();
            }
        });

        loadStudents();
    }

    @Override
    protected void onDestroy()
    {
        // Unregistering before the cancel keeps an event from starting a new request during
        // teardown.
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        if (request != null && !request.isCanceled())
        {
            request.cancel();
        }
    }

    /**
     * Both handlers ignore the event contents and reload the whole list on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJobChanged(JobDetailHolder holder)
    {
        loadStudents();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTrainAuthUpdate(AuthAuditEvent event)
    {
        loadStudents();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putString("train_id", trainId);
        outState.putString("exam_id", examId);
        outState.putString("order_id", orderId);
    }
}
