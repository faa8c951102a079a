/*
 * Shows the score of a finished exam. It asks the server for the result of the exam id it was
 * given, together with the servant id of the user in the current session. loadResult runs once in
 * onCreate and again from the loading view's retry button. On success it fills in the score and a
 * correct/wrong count line; on a server-side refusal it toasts the server's message; on a
 * transport failure it shows the loading view's error state. The pending request is kept in a
 * field so that a new load or onDestroy can cancel it.
 */
package com.pritatra.easylife.ui.knowledge;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.KnowledgeApi;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.knowledge.ExamInfo;
import com.pritatra.easylife.data.entity.knowledge.ExamResultResponse;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_exam_complete)
public class ExamCompleteActivity extends BaseActivity {

    @ViewInject(R.id.LinearLayout_Result)
    private LinearLayout resultLayout;

    @ViewInject(R.id.TextView_Score)
    private TextView scoreView;

    @ViewInject(R.id.TextView_Result)
    private TextView resultView;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    /**
     * Comes from the intent extra "exam_id" and is replaced by the saved-state copy when the
     * activity is recreated.
     */
    private String examId;

    /**
     * Latest result request; null until the first load.
     */
    private BaseRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        examId = getIntent().getStringExtra("exam_id");
        if (savedInstanceState != null) {
            examId = savedInstanceState.getString("exam_id");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadResult();
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadResult();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a late callback from touching the views of a destroyed activity.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("exam_id", examId);
    }

    /**
     * Found through xUtils event injection by its annotation, so no setOnClickListener call is
     * needed for this button.
     */
    @Event(value = {R.id.TextView_Complete})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.TextView_Complete:
                finish();
                break;
        }
    }

    void loadResult() {
        // Cancels an earlier request first, so only the newest response updates the screen, for
        // example after repeated retry taps.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
        // getUserInfo is used without a null check, so a logged-in session is expected here.
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        loadingView.showLoading();
        // The result area stays hidden until a successful response arrives, so an earlier score is
        // not left on screen during a reload.
        resultLayout.setVisibility(View.GONE);
        request = KnowledgeApi.getExamResult(examId, userInfo.getServantId(), new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                ExamResultResponse response = (ExamResultResponse) o;
                // The loading view is hidden on any server reply, including a refused one, in
                // which case only the toast appears.
                loadingView.setVisibility(View.GONE);
                if (response.isSuccessfull()&&response.getResult() != null) {
                    resultLayout.setVisibility(View.VISIBLE);
                    ExamInfo examInfo = response.getResult();
                    scoreView.setText(String.valueOf(examInfo.getScore()));
                    // The wrong count is derived, not returned: with 10 questions and 7 correct,
                    // the second placeholder gets 10 - 7 = 3.
                    resultView.setText(String.format("正确%d题，错误%d题", examInfo.getCorrectNum(), examInfo.getTotalQuest()-examInfo.getCorrectNum()));
                } else {
                    ToastUtils.showToast(ExamCompleteActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType error, String msg) {
                loadingView.showError();
            }
        });
    }
}
