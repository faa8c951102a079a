/*
 * Loads a paged list of servants for the current user's servant id and shows it in a selectable
 * list. A successful assignment sends the chosen servant for the order to the server, then closes
 * the screen. Pull-to-refresh goes back to page 1, and reaching the end of the list asks for the
 * next page. The pageIndex and servantRequest fields carry the paging state and the one listing
 * request that may be in flight between these paths. After a successful assignment it posts
 * JobDetailHolder, and also JobListRefreshEvent when the chosen servant is the current user, then
 * finishes.
 */
package com.pritatra.easylife.ui.job;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.JobRequests;
import com.pritatra.easylife.data.event.JobDetailHolder;
import com.pritatra.easylife.data.event.JobListRefreshEvent;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.job.ServantsResponse;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.job.adapter.AssignAdapter;
import com.pritatra.easylife.utils.DialogUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_job_assign)
public class JobAssignActivity extends BaseActivity {


    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.RecyclerView)
    EndlessRecyclerView servantRecyclerView;

    private AssignAdapter servantAdapter;
    /**
     * The latest listing request, kept so that a new load or onDestroy can cancel it while it is
     * still running.
     */
    private BaseRequest servantRequest;

    private String orderId;
    /**
     * The next page to request, starting at 1. Refresh sets it back to 1, and it goes up by one
     * only after a successful page.
     */
    int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        orderId = intent.getStringExtra("order_id");
        // After recreation, the value saved in onSaveInstanceState replaces the intent extra.
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString("order_id");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        servantAdapter = new AssignAdapter(this);
        servantRecyclerView.setAdapter(servantAdapter);

        loadServants();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes the success callback replace the adapter's list instead of
                // appending to it.
                pageIndex = 1;
                servantRecyclerView.retryLoad();
                loadServants();
            }
        });

        servantRecyclerView.setLoadMoreListener(new EndlessRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadServants();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels an unfinished listing request so its callback does not run against a destroyed
        // activity.
        if (servantRequest != null && !servantRequest.isCanceled()) {
            servantRequest.cancel();
        }
    }

    /**
     * Requests page pageIndex using the current user's servant id. Any unfinished earlier request
     * is cancelled first, so a refresh during a load-more leaves only the newest request to
     * deliver results.
     */
    final void loadServants() {
        if (servantRequest != null && !servantRequest.isCanceled()) {
            servantRequest.cancel();
        }
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        servantRequest = JobRequests.listServants(userInfo.getServantId(), pageIndex, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                ServantsResponse response = (ServantsResponse) result;
                swipeRefreshLayout.setRefreshing(false);
                // A response that is unsuccessful or has no result shows the end text and the
                // server's message, and leaves pageIndex unchanged.
                if (response.isSuccessfull() && response.getResult() != null) {
                    List<UserInfo> users = response.getResult().getList();
                    // The first page goes through setUsersWithSelf and replaces the list; later
                    // pages are appended.
                    if (pageIndex == 1) {
                        servantAdapter.setUsersWithSelf(users);
                    } else {
                        servantAdapter.addUsers(users);
                    }


                    // Because the page only advances here, a failed page is requested again with
                    // the same index on the next load.
                    pageIndex++;
                    // A page with fewer than 10 users counts as the last one. For example, page 3
                    // returning 4 users calls showEmpty, while a full page of 10 stops the loading
                    // state so another onLoadMore can follow.
                    if (users.size() < 10) {
                        servantRecyclerView.showEmpty();
                    } else {
                        servantRecyclerView.stopLoading();
                    }
                } else {
                    servantRecyclerView.showEndText();
                    ToastUtils.showToast(JobAssignActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String msg) {
                swipeRefreshLayout.setRefreshing(false);
                // A network failure ends the refresh spinner and shows the end text without
                // changing pageIndex.
                servantRecyclerView.showEndText();
            }
        });
    }

    /**
     * Submit handler bound through the annotation rather than a listener set in onCreate.
     */
    @Event(R.id.TextView_Submit)
    private void onClick(View view) {
        if (view.getId() == R.id.TextView_Submit) {
            // A blank selection stops here with a toast, and nothing is sent.
            final String servantId = servantAdapter.getSelectedServantId();
            if (StringUtils.isBlank(servantId)) {
                ToastUtils.showToast(this, "请选择服务人员");
                return;
            }
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            final Dialog dialog = DialogUtils.showProgressDialog(this, R.string.submiting_data);
            // Sends the order id, the current user's servant id and the selected servant id. The
            // progress dialog is dismissed on both success and failure.
            JobRequests.delegateServant(orderId, userInfo.getServantId(), servantId, new RequestCallback() {
                @Override
                public void onSuccess(Object result) {
                    BaseHttpResponse response = (BaseHttpResponse)result;
                    dialog.dismiss();
                    if (response.isSuccessfull()) {
                        ToastUtils.showToast(JobAssignActivity.this, R.string.data_submit_success);
                        // JobAssignDetailActivity subscribes to this event and finishes, so both
                        // screens close together.
                        EventBus.getDefault().post(new JobDetailHolder());

                        // Extra event when the job was assigned to the current user.
                        UserInfo userInfo = UserSession.getInstance().getUserInfo();
                        if(servantId.equals(userInfo.getServantId())){
                            EventBus.getDefault().post(new JobListRefreshEvent());
                        }

                        finish();
                    } else {
                       // On an unsuccessful response the screen stays open with the server's
                       // message, so the user can pick again.
                       ToastUtils.showToast(JobAssignActivity.this, response.getMsg());
                    }
                }

                @Override
                public void onFailure(ErrorType errorType, String msg) {
                    dialog.dismiss();
                    ToastUtils.showToast(JobAssignActivity.this, R.string.network_err_info);
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the order id across recreation. onCreate reads it back in place of the intent
        // extra.
        outState.putString("order_id", orderId);
    }
}
