/*
 * Shows one plan's detail with its paged comments, lets the user add a comment or report one, and
 * reloads after either. The plan id arrives in the "plan_id" intent extra and survives recreation
 * through the saved state. loadPlanDetail is the entry point: on success it builds a fresh adapter
 * around the detail and attaches the report, refresh and load-more listeners. Only then does it
 * call loadComments, which needs that adapter to exist. Reporting a comment and a
 * CommentAddedEvent from the EventBus both reset page to 1 and rerun loadPlanDetail, rebuilding
 * the screen from the first comment page.
 */
package com.pritatra.easylife.ui.knowledge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.KnowledgeApi;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.knowledge.PlanCommentResponse;
import com.pritatra.easylife.data.entity.knowledge.PlanDetailInfo;
import com.pritatra.easylife.data.entity.knowledge.PlanDetailResponse;
import com.pritatra.easylife.data.event.CommentAddedEvent;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.knowledge.adapter.PlanCommentAdapter;
import com.pritatra.easylife.utils.DialogUtils;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_plan_detail)
public class PlanDetailActivity extends BaseActivity
{
    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.RecyclerView)
    EndlessRecyclerView recyclerView;
    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;
    @ViewInject(R.id.Button_Comment)
    private Button commentButton;

    /**
     * Id of the shown plan, used for the detail request, the comment requests and the new-comment
     * screen.
     */
    private String planId;
    private PlanDetailInfo planDetail;
    /**
     * 1-based next comment page. loadComments advances it after each successful page, and every
     * path back to the first page sets it to 1 before reloading.
     */
    int page = 1;
    private PlanCommentAdapter adapter;
    /**
     * Holds only the pending comment-page request, which loadComments and onDestroy cancel.
     */
    private BaseRequest request;

    @Event({R.id.Button_Comment})
    private void onClick(View v)
    {
        if (v.getId() == R.id.Button_Comment)
        {
            // Passed under the same "plan_id" key that onCreate reads, so CommentActivity receives
            // the plan being viewed.
            String planId = this.planId;
            Intent intent = new Intent(this, CommentActivity.class);
            intent.putExtra("plan_id", planId);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered for CommentAddedEvent for the activity's whole life, and unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        planId = getIntent().getStringExtra("plan_id");
        // On recreation, the saved id replaces the intent extra.
        if (savedInstanceState != null)
        {
            planId = savedInstanceState.getString("plan_id");
        }

        Toolbar mToolbar = (Toolbar) findViewById(R.id.Toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        loadPlanDetail();
        // The loading view's retry action repeats the detail request after showError.
        loadingView.setRetryListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadPlanDetail();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("plan_id", planId);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (request != null && !request.isCanceled()) request.cancel();
    }

    /**
     * Shows the loading view and fetches the plan. Each success replaces the adapter, so comments
     * loaded earlier are dropped and reloaded from the current page, which callers set to 1 first.
     */
    void loadPlanDetail()
    {
        loadingView.showLoading();
        KnowledgeApi.getPlanDetail(planId, new RequestCallback()
        {
            @Override
            public void onFailure(ErrorType errorType, String msg)
            {
                loadingView.showError();
            }

            @Override
            public void onSuccess(Object o)
            {
                PlanDetailResponse response = (PlanDetailResponse) o;
                // The loading view is hidden on any answered request, including an unsuccessful
                // one, where only a toast follows.
                loadingView.setVisibility(View.GONE);
                if (response.isSuccessfull() && response.getResult() != null)
                {
                    planDetail = response.getResult();
                    // A new adapter for each detail load keeps the detail and the first comment
                    // page consistent after a report or a new comment.
                    adapter = new PlanCommentAdapter(PlanDetailActivity.this, planDetail);
                    recyclerView.setAdapter(adapter);
                    adapter.setListener(new PlanCommentAdapter.CommentListener()
                    {
                        @Override
                        public void onReport(final String commentId)
                        {
                            // Asks for confirmation before reporting. Only the positive button
                            // sends the request; the negative one just closes the dialog.
                            final AlertDialog.Builder builder = new AlertDialog.Builder(PlanDetailActivity.this);
                            builder.setTitle("确认举报该评论？");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    UserInfo userInfo = UserSession.getInstance().getUserInfo();
                                    // The progress dialog stays up until the report call answers,
                                    // and is dismissed on both success and failure.
                                    final Dialog loadingDialog = DialogUtils.showProgressDialog(PlanDetailActivity.this, R.string.submiting_data);
                                    KnowledgeApi.accusePlanComment(commentId, userInfo.getServantId(), new RequestCallback()
                                    {
                                        @Override
                                        public void onFailure(ErrorType errorType, String msg)
                                        {
                                            loadingDialog.dismiss();
                                            ToastUtils.showToast(PlanDetailActivity.this, R.string.network_err_info);
                                        }

                                        @Override
                                        public void onSuccess(Object o)
                                        {
                                            BaseHttpResponse response = (BaseHttpResponse) o;
                                            loadingDialog.dismiss();
                                            if (response.isSuccessfull())
                                            {
                                                ToastUtils.showToast(PlanDetailActivity.this, R.string.data_submit_success);
                                                // After a successful report, the detail and comments
                                                // are reloaded from page 1 so the list reflects the
                                                // server's current state.
                                                page = 1;
                                                loadPlanDetail();
                                            }
                                            else
                                            {
                                                ToastUtils.showToast(PlanDetailActivity.this, response.getMsg());
                                            }
                                        }
                                    });

                                }
                            });

                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {

                                }
                            });
                            builder.create().show();
                        }
                    });
                    // Comments are requested only here, after the adapter exists, because
                    // loadComments writes into it.
                    loadComments();
                    // These listeners are set again on each successful detail load. They reach the
                    // newest adapter through the field when they call loadComments.
                    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
                    {
                        @Override
                        public void onRefresh()
                        {
                            page = 1;
                            recyclerView.retryLoad();
                            loadComments();

                        }
                    });

                    recyclerView.setLoadMoreListener(new EndlessRecyclerView.LoadMoreListener()
                    {
                        @Override
                        public void onLoadMore()
                        {
                            loadComments();
                        }
                    });
                    // If the layout starts the button invisible, it appears only after a plan
                    // detail has loaded.
                    if (commentButton.getVisibility() == View.INVISIBLE)
                    {
                        commentButton.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    ToastUtils.showToast(PlanDetailActivity.this, response.getMsg());
                }
            }
        });
    }

    void loadComments()
    {
        // Cancels the pending comment request, so that a refresh to page 1 does not overlap an
        // older page load.
        if (request != null && !request.isCanceled())
        {
            request.cancel();
        }

        request = KnowledgeApi.getPlanComments(planId, page, new RequestCallback()
        {
            @Override
            public void onFailure(ErrorType errorType, String msg)
            {
                refreshLayout.setRefreshing(false);
                // Unlike the plan and exam lists, a comment-page failure, even on page 1, just
                // ends loading and keeps the rows already shown.
                recyclerView.showEndText();
            }

            @Override
            public void onSuccess(Object o)
            {
                PlanCommentResponse response = (PlanCommentResponse) o;
                refreshLayout.setRefreshing(false);
                if (response.isSuccessfull() && response.getResult() != null)
                {
                    List comments = ((ListResult) response.getResult()).getList();
                    if (page == 1)
                    {
                        adapter.setComments(comments);
                    }
                    else
                    {
                        adapter.appendComments(comments);
                    }

                    // Example: page 1 gives 10 comments, page becomes 2, and stopLoading allows
                    // another load. Page 2 gives 4, page becomes 3, and showEmpty ends the list.
                    page++;
                    // fewer than a full page of 10 means the end of the list
                    if (comments.size() < 10)
                    {
                        // Here a short page always shows the end marker, even when no comments
                        // came back.
                        recyclerView.showEmpty();
                    }
                    else
                    {
                        recyclerView.stopLoading();
                    }
                }
                else
                {
                    recyclerView.showEndText();
                    ToastUtils.showToast(PlanDetailActivity.this, response.getMsg());
                }
            }
        });
    }

    /**
     * Posted after a comment is added. It runs on the main thread and rebuilds the screen from the
     * first comment page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanCommentUpdate(CommentAddedEvent event)
    {
        page = 1;
        loadPlanDetail();
    }
}
