/*
 * Shows one exam question, fetched by exam id and one-based question number, as a vertical list
 * built by ExamAdapter. newInstance packs both values into the fragment arguments. onViewCreated
 * reads them back, starts the load and wires the loading view's retry button to load again. A
 * server refusal becomes a toast, a transport failure shows the loading view's error state, and
 * the pending request is cancelled in onDestroy.
 */
package com.pritatra.easylife.ui.knowledge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.KnowledgeApi;
import com.pritatra.easylife.data.entity.knowledge.ExamItemInfo;
import com.pritatra.easylife.data.entity.knowledge.ExamItemResponse;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseFragment;
import com.pritatra.easylife.ui.knowledge.adapter.ExamAdapter;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_exam_item)
public class ExamItemFragment extends BaseFragment {

    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    /**
     * Rebuilt on each successful load from the returned item.
     */
    private ExamAdapter adapter;

    private BaseRequest request;

    private String examId;

    /**
     * The same one-based number that the host activity shows in its title.
     */
    private int questNo;

    /**
     * Values go into the arguments bundle because the framework recreates fragments through the
     * no-arg constructor and restores only their arguments.
     */
    public static ExamItemFragment newInstance(String examId, int questNo) {
        Bundle args = new Bundle();
        args.putString("exam_id", examId);
        args.putInt("quest_no", questNo);
        ExamItemFragment fragment = new ExamItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            examId = bundle.getString("exam_id");
            questNo = bundle.getInt("quest_no");
        }
        // When the fragment is restored, the saved-state values take precedence over the
        // arguments; both use the same keys.
        if (savedInstanceState != null) {
            examId = savedInstanceState.getString("exam_id");
            questNo = savedInstanceState.getInt("quest_no");
        }
        loadItems();
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadItems();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("exam_id", examId);
        outState.putInt("quest_no", questNo);
    }

    void loadItems() {
        // Drops any unfinished request before starting another, so a retry replaces the old
        // request instead of racing it.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
        loadingView.showLoading();
        request = KnowledgeApi.getExamQuestion(examId, questNo, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                ExamItemResponse response = (ExamItemResponse) o;
                // Hidden on any server reply; the list gets an adapter only when the reply is
                // successful and carries a result.
                loadingView.setVisibility(View.GONE);
                if (response.isSuccessfull() && response.getResult() != null) {
                    ExamItemInfo examItemInfo = response.getResult();
                    adapter = new ExamAdapter(getActivity(), examItemInfo);
                    // The layout manager is set again on each successful load, together with the
                    // new adapter.
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    recyclerView.setAdapter(adapter);
                } else {
                    ToastUtils.showToast(getActivity(), response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType error, String msg) {
                loadingView.showError();
            }
        });
    }
}
