/*
 * Shows one exam question for review. It fetches the question by exam id and one-based number,
 * then lists it through ExamReviewAdapter together with an answer string handed in at creation.
 * All three values travel through the fragment arguments and the saved-state bundle under the same
 * keys. The loading view shows progress, shows its error state on a transport failure and retries
 * through loadItems. The server's message is toasted when a reply is refused, and the pending
 * request is cancelled in onDestroy.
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
import com.pritatra.easylife.ui.knowledge.adapter.ExamReviewAdapter;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_exam_item)
public class ExamItemResultFragment extends BaseFragment {

    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    /**
     * Created again on each successful load from the fetched item and correctAnswer.
     */
    private ExamReviewAdapter adapter;

    private BaseRequest request;

    private String examId;

    private int questNo;

    /**
     * Answer text supplied by the caller; it can be null when the caller's map lookup finds no
     * entry for this question.
     */
    private String correctAnswer;

    /**
     * The answer is stored with the id and number so the review can be rebuilt when the framework
     * recreates the fragment from its arguments.
     */
    public static ExamItemResultFragment newInstance(String examId, int questNo, String correctAnswer) {
        Bundle args = new Bundle();
        args.putString("exam_id", examId);
        args.putInt("quest_no", questNo);
        args.putString("correct_answer", correctAnswer);
        ExamItemResultFragment fragment = new ExamItemResultFragment();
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
            correctAnswer = bundle.getString("correct_answer");
        }
        // When the fragment is restored, the saved values override the arguments.
        if (savedInstanceState != null) {
            examId = savedInstanceState.getString("exam_id");
            questNo = savedInstanceState.getInt("quest_no");
            correctAnswer = savedInstanceState.getString("correct_answer");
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
        outState.putString("correct_answer", correctAnswer);
    }

    void loadItems() {
        // Cancels first so that, after a retry, an older reply cannot overwrite a newer one.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
        loadingView.showLoading();
        // Uses the same question request as the answering screen; only the adapter differs.
        request = KnowledgeApi.getExamQuestion(examId, questNo, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                ExamItemResponse response = (ExamItemResponse) o;
                // Hidden for any server reply; a refused reply leaves the list empty and shows
                // only the toast.
                loadingView.setVisibility(View.GONE);
                if (response.isSuccessfull() && response.getResult() != null) {
                    ExamItemInfo examItemInfo = response.getResult();
                    // correctAnswer is passed on unchanged, so a null value reaches the adapter as
                    // null.
                    adapter = new ExamReviewAdapter(getActivity(), examItemInfo, correctAnswer);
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
