/*
 * Lets the user page through every question of a finished exam for review. It first fetches the
 * user's exam result and keeps the history answers map from it. Only then does it attach a
 * FragmentStatePagerAdapter, which creates one ExamItemResultFragment per page with that page's
 * answer. The same adapter listens for page changes, so the title's (current/total) counter
 * follows the pager. The exam comes from the "exam_info" extra or from saved state, and its total
 * question count sets both the page count and the title's denominator.
 */
package com.pritatra.easylife.ui.knowledge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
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

import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_exam_result)
public class ExamResultActivity extends BaseActivity {

    @ViewInject(R.id.TextView_Title)
    private TextView titleView;

    @ViewInject(R.id.ViewPager)
    private ViewPager pager;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    /**
     * Created only after the answers have loaded, because getItem reads answerMap.
     */
    private ResultPagerAdapter pagerAdapter;
    /**
     * The intent or saved-state copy of the exam; the result fetched later is held in a local
     * variable and does not replace this field.
     */
    private ExamInfo examInfo;

    /**
     * Answers keyed by question number as a decimal string, with "1" for the first question.
     */
    private Map<String, String> answerMap;

    private BaseRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        examInfo = getIntent().getParcelableExtra("exam_info");
        if (savedInstanceState != null) {
            examInfo = savedInstanceState.getParcelable("exam_info");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shows question 1 at once, so the title is filled in while the answers are loading.
        updateTitle(1);

        loadAnswers();
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAnswers();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("exam_info", examInfo);
    }

    void loadAnswers() {
        // Cancels an unfinished fetch, so only the latest reply builds the pager.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
        // getUserInfo is used without a null check, so a logged-in session is expected here.
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        loadingView.showLoading();
        request = KnowledgeApi.getExamResult(examInfo.getId(), userInfo.getServantId(), new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                ExamResultResponse response = (ExamResultResponse) o;
                loadingView.setVisibility(View.GONE);
                if (response.isSuccessfull() && response.getResult() != null) {
                    // This local shadows the field: only the history answers are taken from the
                    // reply, while the page count and the title keep using the intent's exam.
                    ExamInfo examInfo = response.getResult();
                    answerMap = examInfo.getHistoryAnswer();
                    // Using the activity's support FragmentManager lets the page fragments be
                    // saved and restored along with the activity.
                    pagerAdapter = new ResultPagerAdapter(getSupportFragmentManager());
                    pager.setAdapter(pagerAdapter);
                    pager.addOnPageChangeListener(pagerAdapter);
                    // Pager positions are zero-based, so adding 1 gives the question number for
                    // the title.
                    updateTitle(pager.getCurrentItem() + 1);
                } else {
                    ToastUtils.showToast(ExamResultActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType error, String msg) {
                loadingView.showError();
            }
        });
    }

    private void updateTitle(int questNo) {
        titleView.setText(String.format("%s(%d/%d)", examInfo.getTitle(), questNo, examInfo.getTotalQuest()));
    }

    /**
     * Serves the pages and tracks the selected one; FragmentStatePagerAdapter keeps only nearby
     * fragments alive, saves the state of the others and recreates them through getItem.
     */
    final class ResultPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        public ResultPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // One page per question, taken from the exam passed to this screen.
            return examInfo.getTotalQuest();
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 maps to question 1 and answer key "1"; a question with no map entry gets
            // a null answer.
            return ExamItemResultFragment.newInstance(examInfo.getId(), position + 1, answerMap.get(String.valueOf(position + 1)));
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Turns the zero-based page into the one-based question number shown in the title.
            updateTitle(position + 1);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
