/*
 * Shows the session user's base knowledge test state and lets them start or retake the exam.
 * onCreate sets the result text and start button from baseknowStatus, wires the retry and start
 * listeners, then calls loadExamList, which stores the first exam of the list in examInfo and
 * reveals the content. The start button does nothing until examInfo is set. After that, a tap
 * calls redoExam, and on success this screen closes and the exam detail opens with progress reset
 * to zero. The list request is held in request so that a reload or onDestroy can cancel it.
 */
package com.pritatra.easylife.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.KnowledgeApi;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.knowledge.ExamInfo;
import com.pritatra.easylife.data.entity.knowledge.ExamListResponse;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_test)
public class BaseTestActivity extends BaseActivity {
    @ViewInject(R.id.LoadingView) private SpecialLoadingView loadingView;
    @ViewInject(R.id.content_container) private View contentContainer;

    @ViewInject(R.id.tv_result) private TextView resultText;
    @ViewInject(R.id.btn_start) private Button startButton;

    /**
     * First exam of the loaded list; stays null while loading, after a failure, or when the list
     * is empty.
     */
    ExamInfo examInfo;

    /**
     * The most recent exam list request, kept so that a reload or onDestroy can cancel it while it
     * is still active.
     */
    private BaseRequest request;

    /**
     * Cancels a still-active previous request before starting a new one. The content area stays
     * hidden until a successful, non-empty list arrives, so an empty list or an unsuccessful reply
     * leaves only a hidden loading view (plus a toast for the unsuccessful reply).
     */
    final void loadExamList() {
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
        UserInfo info = UserSession.getInstance().getUserInfo();

        contentContainer.setVisibility(View.GONE);
        loadingView.showLoading();
        request = KnowledgeApi.getBaseExamList(info.getServantId(), new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                ExamListResponse listResponse = (ExamListResponse) response;
                loadingView.setVisibility(View.GONE);
                if (listResponse.isSuccessfull()) {
                    ListResult<ExamInfo> result = listResponse.getResult();
                    List<ExamInfo> list = result.getList();
                    if (list != null && list.size() > 0) {
                        examInfo = list.get(0);

                        UserInfo info = UserSession.getInstance().getUserInfo();
                        contentContainer.setVisibility(View.VISIBLE);
                        // For status 1, the placeholder count from onCreate is replaced by
                        // totalQuest minus correctNum: for example, 10 questions with 7 correct
                        // gives 3. progress and done are zeroed on examInfo.
                        if (info.getBaseknowStatus() == 1) {
                            examInfo.setProgress(0);
                            examInfo.setDone(0);
                            resultText.setText(String.format("很遗憾，做错%d题，再接再厉！", examInfo.getTotalQuest() - examInfo.getCorrectNum()));
                        }
                    }
                } else {
                    ToastUtils.showToast(BaseTestActivity.this, listResponse.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType error, String msg) {
                // The error state of the loading view uses the retry listener set in onCreate,
                // which calls loadExamList again.
                loadingView.showError();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        UserInfo info = UserSession.getInstance().getUserInfo();
        // Statuses other than 0, 1 and 2 leave the text and button as the layout defines them.
        // Status 1 shows a wrong count of 1 until loadExamList fills in the real number.
        if (info.getBaseknowStatus() == 0) {
            resultText.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
            resultText.setText("你还未测试，请开始！");
        } else if (info.getBaseknowStatus() == 1) {
            resultText.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.VISIBLE);
            resultText.setText(String.format("很遗憾，做错%d题，再接再厉！", 1));
        } else if (info.getBaseknowStatus() == 2) {
            resultText.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
            resultText.setText("恭喜你，已经通过测试！");
        }
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before the list loads are ignored because examInfo is still null.
                if (examInfo != null) {
                    UserInfo info = UserSession.getInstance().getUserInfo();
                    KnowledgeApi.redoExam(examInfo.getId(), info.getServantId(), new RequestCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            BaseHttpResponse baseHttpResponse = (BaseHttpResponse) response;
                            if (baseHttpResponse.isSuccessfull()) {
                                // progress and done are zeroed before examInfo is handed on, so it
                                // carries no recorded progress. This screen finishes first but is
                                // still passed as the context for navigation.
                                examInfo.setProgress(0);
                                examInfo.setDone(0);
                                finish();
                                ActivityNavigator.openExamDetail(BaseTestActivity.this, examInfo);
                            } else {
                                ToastUtils.showToast(BaseTestActivity.this, baseHttpResponse.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(ErrorType error, String msg) {
                            ToastUtils.showToast(BaseTestActivity.this, R.string.network_err_info);
                        }
                    });
                }
            }
        });
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadExamList();
            }
        });

        loadExamList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }
}
