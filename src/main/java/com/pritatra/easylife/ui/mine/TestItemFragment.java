/*
 * Shows one exam question, picked by exam id and question number, in a vertical list. newInstance
 * stores both values as arguments. onViewCreated reads them, lets saved state override them and
 * starts loadExam, which the loading view's retry button can run again. Each successful load
 * builds a new ExamAdapter, and clearSelections forwards to that adapter.
 */
package com.pritatra.easylife.ui.mine;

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
import com.pritatra.easylife.ui.mine.adapter.ExamAdapter;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_exam_item)
public class TestItemFragment extends BaseFragment {

    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    private ExamAdapter adapter;

    private BaseRequest request;

    private String examId;

    private int questNo;

    public static TestItemFragment newInstance(String examId, int questNo) {
        TestItemFragment fragment = new TestItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("exam_id", examId);
        bundle.putInt("quest_no", questNo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Cancels any earlier request so only the latest response is shown. A server-reported failure
     * hides the loading view and shows a toast with no retry. A transport failure shows the error
     * view with its retry button.
     */
    final void loadExam() {
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
        loadingView.showLoading();
        request = KnowledgeApi.getExamQuestion(examId, questNo, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                ExamItemResponse itemResponse = (ExamItemResponse) result;
                loadingView.setVisibility(View.GONE);
                if (itemResponse.isSuccessfull() && itemResponse.getResult() != null) {
                    ExamItemInfo itemInfo = itemResponse.getResult();
                    // The adapter and layout manager are replaced on every success, so a retry
                    // shows fresh data instead of merging with the old.
                    adapter = new ExamAdapter(getActivity(), itemInfo);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    recyclerView.setAdapter(adapter);
                } else {
                    ToastUtils.showToast(getActivity(), itemResponse.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String error) {
                loadingView.showError();
            }
        });
    }

    /**
     * Forwards to the adapter's submit. Before the first successful load there is no adapter, and
     * the call does nothing.
     */
    public final void clearSelections() {
        if (adapter != null) {
            adapter.submit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys as the arguments, so onViewCreated reads both sources the same way.
        outState.putString("exam_id", examId);
        outState.putInt("quest_no", questNo);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            examId = args.getString("exam_id");
            questNo = args.getInt("quest_no");
        }

        // Saved state is read after the arguments so that it takes precedence.
        if (savedInstanceState != null) {
            examId = savedInstanceState.getString("exam_id");
            questNo = savedInstanceState.getInt("quest_no");
        }

        loadExam();

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadExam();
            }
        });
    }
}
