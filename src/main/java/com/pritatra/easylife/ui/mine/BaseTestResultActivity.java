/*
 * Shows the result of a knowledge exam and lets the user pass, retry or wait. The exam comes from
 * the intent extra "exam_info", or from saved state after recreation. It asks the server for the
 * result of that exam for the session user, then switches between a loading view, a success panel
 * and a failure panel. A pass updates the session user and posts BaseKnowledgePassedEvent. Retry
 * asks the server to reset the exam and reopens its detail screen. The pending result request is
 * kept in a field so a reload or onDestroy can cancel it.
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
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.knowledge.ExamInfo;
import com.pritatra.easylife.data.entity.knowledge.ExamResultResponse;
import com.pritatra.easylife.data.event.BaseKnowledgePassedEvent;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_test_result)
public class BaseTestResultActivity extends BaseActivity
{
    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    @ViewInject(R.id.ll_success)
    private View successLayout;

    @ViewInject(R.id.ll_failure)
    private View failureLayout;

    @ViewInject(R.id.tv_failure_message)
    private TextView failureMessage;

    @ViewInject(R.id.btn_done)
    private Button doneButton;

    @ViewInject(R.id.btn_retry)
    private Button retryButton;

    @ViewInject(R.id.btn_wait)
    private Button waitButton;

    /**
     * Exam whose result is shown. Its id keys both the result request and the redo request, and it
     * is written to and read back from instance state under "exam_info".
     */
    ExamInfo examInfo;

    /**
     * Latest result request. It is replaced on each load and cancelled before a reload and in
     * onDestroy.
     */
    private BaseRequest request;

    /**
     * Runs again from the loading view's retry listener, so it first cancels an unfinished earlier
     * request and keeps only the new one. It needs examInfo and a session user to be set.
     */
    final void loadExamResult()
    {
        if (request != null && !request.isCanceled())
        {
            request.cancel();
        }

        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        loadingView.showLoading();
        request = KnowledgeApi.getExamResult(examInfo.getId(), userInfo.getServantId(), new RequestCallback()
        {
            @Override
            public final void onFailure(ErrorType errorType, String errorMessage)
            {
                loadingView.showError();
            }

            @Override
            public final void onSuccess(Object result)
            {
                ExamResultResponse response = (ExamResultResponse) result;
                // Hidden for any server answer. On an unsuccessful response neither panel becomes
                // visible, and only the toast below reports the message.
                loadingView.setVisibility(View.GONE);

                if (response.isSuccessfull())
                {
                    ExamInfo resultInfo = response.getResult();
                    // Passes only on a perfect score: 10 correct of 10 shows success, while 7 of
                    // 10 goes to the failure branch.
                    if (resultInfo.getCorrectNum() == resultInfo.getTotalQuest())
                    {
                        UserSession session = UserSession.getInstance();
                        UserInfo user = session.getUserInfo();
                        // Writes status value 2 straight into the in-memory session user, then
                        // notifies subscribers through the event bus.
                        user.setBaseknowStatus(2);
                        EventBus.getDefault().post(new BaseKnowledgePassedEvent());

                        successLayout.setVisibility(View.VISIBLE);
                        failureLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        successLayout.setVisibility(View.GONE);
                        failureLayout.setVisibility(View.VISIBLE);
                        // The number of wrong answers is total minus correct, so 7 correct of 10
                        // puts 3 in the message.
                        failureMessage.setText(String.format("很遗憾，做错%d题，再接再厉", (resultInfo.getTotalQuest() - resultInfo.getCorrectNum())));
                    }
                }
                else
                {
                    ToastUtils.showToast(BaseTestResultActivity.this, response.getMsg());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        examInfo = (ExamInfo) getIntent().getParcelableExtra("exam_info");
        // Saved state wins over the intent extra when the activity is recreated.
        if (savedInstanceState != null)
        {
            examInfo = (ExamInfo) savedInstanceState.getParcelable("exam_info");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        // Both panels start hidden until the result request decides which one to show.
        successLayout.setVisibility(View.GONE);
        failureLayout.setVisibility(View.GONE);

        doneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UserInfo userInfo = UserSession.getInstance().getUserInfo();
                KnowledgeApi.redoExam(examInfo.getId(), userInfo.getServantId(), new RequestCallback()
                {
                    @Override
                    public final void onFailure(ErrorType errorType, String errorMessage)
                    {
                        ToastUtils.showToast(BaseTestResultActivity.this, R.string.network_err_info);
                    }

                    @Override
                    public final void onSuccess(Object result)
                    {
                        BaseHttpResponse response = (BaseHttpResponse) result;
                        if (response.isSuccessfull())
                        {
                            // Progress and done are cleared on this object before it is handed to
                            // the detail screen, so that screen starts from an empty attempt.
                            examInfo.setProgress(0);
                            examInfo.setDone(0);
                            finish();
                            ActivityNavigator.openExamDetail(BaseTestResultActivity.this, examInfo);
                        }
                        else
                        {
                            ToastUtils.showToast(BaseTestResultActivity.this, response.getMsg());
                        }
                    }
                });
            }
        });

        waitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // The retry listener is attached after the first load. Tapping retry in the error state
        // reruns the same load, which cancels any unfinished request first.
        loadExamResult();
        loadingView.setRetryListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadExamResult();
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops an unfinished result request once the activity is destroyed.
        if (request != null && !request.isCanceled())
        {
            request.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("exam_info", examInfo);
    }
}
