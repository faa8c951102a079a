/*
 * Shows the signed-in user's exam list as a paged, pull-to-refresh list, and opens the plan and
 * case list screens from two header views. All loading goes through loadExams, which reads the
 * shared page counter to choose between replacing and appending adapter rows, and advances the
 * counter after each successful page. Pull-to-refresh, load-more and an ExamExitEvent posted on
 * the EventBus all call it. The refresh paths reset page to 1 first, so the next response replaces
 * the list. The single pending request is kept in a field so that a new load or onDestroy can
 * cancel it.
 */
package com.pritatra.easylife.ui.knowledge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.KnowledgeApi;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.knowledge.ExamListResponse;
import com.pritatra.easylife.data.event.ExamExitEvent;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.base.BaseFragment;
import com.pritatra.easylife.ui.knowledge.adapter.ExamListAdapter;
import com.pritatra.easylife.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_knowledge_tab)
public class KnowledgeTabFragment extends BaseFragment
{
    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.RecyclerView)
    EndlessRecyclerView recyclerView;

    /**
     * 1-based number of the next page to request. It moves forward only after a successful
     * response, so a failed page is requested again on the next load-more.
     */
    int page = 1;
    private ExamListAdapter adapter;
    private BaseRequest request;

    @Event({R.id.LinearLayout_Plan, R.id.LinearLayout_Case})
    private void onClick(View v)
    {

        if (v.getId() == R.id.LinearLayout_Plan)
        {
            ActivityNavigator.openActivity(getActivity(), PlanListActivity.class);
        }
        else if (v.getId() == R.id.LinearLayout_Case)
        {
            ActivityNavigator.openActivity(getActivity(), CaseListActivity.class);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Paired with the guarded register in onViewCreated, and done together with cancelling the
        // pending request when the fragment is destroyed.
        EventBus.getDefault().unregister(this);
        if (request != null && !request.isCanceled()) request.cancel();
    }

    /**
     * Delivered on the main thread, so it may touch views. It runs the same reset-and-reload steps
     * as pull-to-refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExamListRefresh(ExamExitEvent event)
    {
        page = 1;
        recyclerView.retryLoad();
        loadExams();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated can run again for the same fragment instance when its view is recreated,
        // and EventBus rejects a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        adapter = new ExamListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        loadExams();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                page = 1;
                recyclerView.retryLoad();
                loadExams();
            }
        });

        recyclerView.setLoadMoreListener(new EndlessRecyclerView.LoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                loadExams();
            }
        });

    }

    void loadExams()
    {
        // Cancels any pending request, so that a refresh that resets page to 1 does not overlap an
        // earlier page load that would then advance the counter.
        if (request != null && !request.isCanceled())
        {
            request.cancel();
        }

        request = KnowledgeApi.getExamList(UserSession.getInstance().getUserInfo().getServantId(), page, new RequestCallback()
        {
            @Override
            public void onFailure(ErrorType errorType, String msg)
            {
                refreshLayout.setRefreshing(false);
                // A first-page failure leaves nothing to show, so the rows are cleared and the
                // retry page is shown. A later-page failure keeps the loaded rows and only shows
                // the end text.
                if (page == 1)
                {
                    adapter.clear();
                    recyclerView.showRetryPage();

                }
                else
                {
                    recyclerView.showEndText();
                }
            }

            @Override
            public void onSuccess(Object o)
            {
                ExamListResponse response = (ExamListResponse) o;
                refreshLayout.setRefreshing(false);
                if (response.isSuccessfull() && response.getResult() != null)
                {
                    List exams = ((ListResult) response.getResult()).getList();
                    if (page == 1)
                    {
                        adapter.setExams(exams);
                    }
                    else
                    {
                        adapter.addExams(exams);
                    }

                    // Example: page 1 returns 10 exams, page becomes 2, and stopLoading lets
                    // scrolling call loadExams again. Page 2 returns 3, page becomes 3, and the
                    // list ends with 13 rows.
                    page++;
                    // fewer than a full page of 10 means the end of the list
                    if (exams.size() < 10)
                    {
                        // An empty first page leaves zero items, which shows the no-content view
                        // instead of the end marker.
                        if (adapter.getItemCount() == 0)
                        {
                            recyclerView.showNoContent();
                        }
                        else
                        {
                            recyclerView.showEmpty();
                        }
                    }
                    else
                    {
                        recyclerView.stopLoading();
                    }
                }
                else
                {
                    // An unsuccessful server answer also ends loading, and the toast shows the
                    // server's message.
                    recyclerView.showEndText();
                    ToastUtils.showToast(getActivity(), response.getMsg());
                }
            }
        });
    }
}
